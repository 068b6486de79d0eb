/*
 * LeadingMarginSpan for a task item. It reserves one block margin on every line and draws the
 * checkbox inside that margin on the item's first line. Before each draw it sizes the checkbox
 * from the margin and the paint's line metrics, sets its checked state, and centers it in the
 * margin.
 */
package app.markdown.tasklist;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Leading margin that draws the checkbox on an item's first line. The margin width comes from
 * sizes.getBlockMargin().
 */
public class TaskListSpan implements LeadingMarginSpan {
   /**
    * The checked array holds the single value CheckBoxDrawable looks for. The empty unchecked
    * array matches nothing, so the drawable shows an outline.
    */
   public static final int[] CHECKED_STATE;
   public static final int[] UNCHECKED_STATE;
   public final Drawable checkbox;
   public boolean checked;
   public final io.noties.markwon.core.MarkwonTheme sizes;

   static {
      int[] checkedState = new int[]{16842912};
      CHECKED_STATE = checkedState;
      UNCHECKED_STATE = new int[0];
   }

   public TaskListSpan(io.noties.markwon.core.MarkwonTheme sizes, Drawable checkbox, boolean checked) {
      this.sizes = sizes;
      this.checkbox = checkbox;
      this.checked = checked;
   }

   @Override
   public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
      // Draws only on the first line, and only when LeadingMarginUtils.selfStart accepts this span at start.
      if(first && io.noties.markwon.utils.LeadingMarginUtils.selfStart(start, text, this)) {
         float descent = paint.descent();
         float ascent = paint.ascent();
         int save = canvas.save();

         try {
            // Example: margin 48, ascent -15 and descent 5 give a lineHeight of 20, a width of 36
            // and a height of 15.
            int margin = this.sizes.getBlockMargin();
            int lineHeight = (int)(descent - ascent + 0.5F);
            int width = (int)((float)margin * 0.75F + 0.5F);
            int height = (int)((float)lineHeight * 0.75F + 0.5F);
            // Bounds and state are set on every draw because all spans from one factory share this
            // drawable, so another span's last values would otherwise show. CheckBoxDrawable sizes
            // its box from the smaller side, here 15, and centers it in the 36 width.
            this.checkbox.setBounds(0, 0, width, height);
            if(this.checkbox.isStateful()) {
               int[] state;
               if(this.checked) {
                  state = CHECKED_STATE;
               } else {
                  state = UNCHECKED_STATE;
               }

               this.checkbox.setState(state);
            }

            // Center the box inside the margin, on the side given by the text direction.
            int left;
            // With margin 48 and width 36, the box starts 6 pixels inside x for left-to-right
            // text. For right-to-left text it ends 6 pixels before x, so left is x - 42.
            if(dir > 0) {
               left = x + (margin - width) / 2;
            } else {
               left = x - (margin - width) / 2 - width;
            }

            // Puts the box top at the ascent line plus half the spare height. With baseline 100,
            // ascent -15, lineHeight 20 and height 15, this gives 85 + 2 = 87.
            int translateY = (int)((float)baseline + ascent + 0.5F) + (lineHeight - height) / 2;
            canvas.translate((float)left, (float)translateY);
            this.checkbox.draw(canvas);
         } finally {
            canvas.restoreToCount(save);
         }
      }
   }

   @Override
   public int getLeadingMargin(boolean first) {
      // Returns the same width for first and later lines, so wrapped lines stay aligned with the
      // first.
      return this.sizes.getBlockMargin();
   }
}
