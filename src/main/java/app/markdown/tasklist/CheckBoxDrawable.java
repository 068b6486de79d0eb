/*
 * Draws a square checkbox sized from its bounds. Unchecked, it is a rounded outline; when the view
 * state marks it checked, it is a filled box with a check mark. onBoundsChange works out the box
 * size, stroke width and check path once per size. onStateChange keeps the checked flag in step
 * with the state set, and draw reads both. Bounds must be set before draw, because the box rect
 * and the path stay empty until onBoundsChange runs.
 */
package app.markdown.tasklist;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CheckBoxDrawable extends Drawable {
   // Check mark vertices as fractions of the box side.
   public static final CheckBoxDrawable.RatioPoint checkEnd = new CheckBoxDrawable.RatioPoint(0.8472222F, 0.2638889F);
   public static final CheckBoxDrawable.RatioPoint checkMiddle = new CheckBoxDrawable.RatioPoint(0.3888889F, 0.6944444F);
   public static final CheckBoxDrawable.RatioPoint checkStart;
   public final int checkedColor;
   public final Path checkPath;
   public final Paint fillPaint;
   public final RectF boundsRect;
   public boolean checked;
   public final Paint strokePaint;
   public final int uncheckedColor;

   static {
      checkStart = new CheckBoxDrawable.RatioPoint(0.15277778F, 0.45833334F);
   }

   /**
    * The constructor gives strokePaint the check-mark color and stroke style once. draw picks
    * fillPaint's style and color on each call from the checked flag.
    */
   public CheckBoxDrawable(int checkedColor, int uncheckedColor, int checkColor) {
      this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.boundsRect = new RectF();
      Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.strokePaint = stroke;
      this.checkPath = new Path();
      this.checkedColor = checkedColor;
      this.uncheckedColor = uncheckedColor;
      stroke.setColor(checkColor);
      this.strokePaint.setStyle(Paint.Style.STROKE);
   }

   @Override
   public void draw(Canvas canvas) {
      Paint.Style style;
      int color;
      if(this.checked) {
         style = Paint.Style.FILL_AND_STROKE;
         color = this.checkedColor;
      } else {
         style = Paint.Style.STROKE;
         color = this.uncheckedColor;
      }

      this.fillPaint.setStyle(style);
      this.fillPaint.setColor(color);
      Rect bounds = this.getBounds();
      // Centers the box in the bounds. For 72x72 bounds the box side is 63 and the stroke is 9, so
      // left is 4.5, half the stroke, and the stroke's outer edge lands on the bounds edge.
      float left = ((float)bounds.width() - this.boundsRect.width()) / 2.0F;
      float top = ((float)bounds.height() - this.boundsRect.height()) / 2.0F;
      // The corner radius is an eighth of the box side: 7.875 for a box side of 63.
      float radius = this.boundsRect.width() / 8.0F;
      // The saved count is restored in finally, so the translation does not carry into later
      // drawing on this canvas, even if a draw call throws.
      int save = canvas.save();

      try {
         canvas.translate(left, top);
         canvas.drawRoundRect(this.boundsRect, radius, radius, this.fillPaint);
         if(this.checked) {
            canvas.drawPath(this.checkPath, this.strokePaint);
         }
      } finally {
         canvas.restoreToCount(save);
      }
   }

   @Override
   public int getOpacity() {
      return -1;
   }

   @Override
   public boolean isStateful() {
      // This must stay true, because TaskListSpan calls setState on the checkbox only when
      // isStateful() returns true.
      return true;
   }

   @Override
   public void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      // For example, bounds of 80x72 give side 72, stroke 9 and box side 63. The box is shrunk by
      // one full stroke width because a stroke is centered on the rect edge, so half of it lies
      // outside on each side.
      float side = (float)Math.min(bounds.width(), bounds.height());
      float strokeWidth = side / 8.0F;
      float boxSide = side - strokeWidth;
      this.boundsRect.set(0.0F, 0.0F, boxSide, boxSide);
      this.fillPaint.setStrokeWidth(strokeWidth);
      this.strokePaint.setStrokeWidth(strokeWidth);
      // The path is rebuilt from the ratio points scaled by the box side. With a box side of 63
      // the start point is (9.625, 28.875).
      this.checkPath.reset();
      checkStart.drawMoveTo(this.checkPath, boxSide);
      checkMiddle.drawLineTo(this.checkPath, boxSide);
      checkEnd.drawLineTo(this.checkPath, boxSide);
   }

   @Override
   public boolean onStateChange(int[] state) {
      boolean changed = false;
      int length;
      // A null or empty state leaves checkedNow false, so the box reads as unchecked. The value
      // searched for is the one TaskListSpan puts in CHECKED_STATE; its empty UNCHECKED_STATE
      // never matches.
      if(state != null) {
         length = state.length;
      } else {
         length = 0;
      }

      boolean checkedNow = false;
      if(length > 0) {
         for(int index = 0; index < length; ++index) {
            if(16842912 == state[index]) {
               checkedNow = true;
               break;
            }
         }
      }

      // Returns true only when the flag flips, so setting the same state again causes no redraw.
      if(checkedNow != this.checked) {
         changed = true;
      }

      if(changed) {
         this.invalidateSelf();
         this.checked = checkedNow;
      }

      return changed;
   }

   @Override
   public void setAlpha(int alpha) {
      // Alpha and the color filter change only fillPaint; the check mark's strokePaint keeps its
      // own values.
      this.fillPaint.setAlpha(alpha);
   }

   @Override
   public void setColorFilter(ColorFilter filter) {
      this.fillPaint.setColorFilter(filter);
   }

   /**
    * Holds a point as fractions of the box side and scales it on each call, so one instance serves
    * every size.
    */
   public static class RatioPoint {
      public final float x;
      public final float y;

      public RatioPoint(float x, float y) {
         this.x = x;
         this.y = y;
      }

      public void drawLineTo(Path path, float side) {
         path.lineTo(this.x * side, side * this.y);
      }

      public void drawMoveTo(Path path, float side) {
         path.moveTo(this.x * side, side * this.y);
      }
   }
}
