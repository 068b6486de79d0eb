/*
 * Computes a pixel crop rectangle within a span whose width and height are passed as spanStart and
 * spanEnd. computeCropRect maps the inline bounds into span pixels with clampRect, or uses the
 * whole span, then centers the widthDp:heightDp aspect ratio inside that area with fitRect;
 * invalid sizes or ratios return the uncropped span.
 */
package app.span;

import android.graphics.Rect;

import kotlin.ranges.RangesKt;

import app.chat.input.Bounds;

public final class CropCalculator {
    public static final CropCalculator INSTANCE = new CropCalculator();

    public final Rect computeCropRect(int spanStart, int spanEnd, float widthDp, float heightDp, Bounds inlineBounds) {
        int maxStart = RangesKt.coerceAtLeast(spanStart, 0);
        int maxEnd = RangesKt.coerceAtLeast(spanEnd, 0);

        Rect base = new Rect(0, 0, maxStart, maxEnd);
        // Zero or negative spans return the base clamped at zero, e.g. (-5, 40) gives Rect(0, 0,
        // 0, 40).
        if (spanStart <= 0 || spanEnd <= 0) return base;

        // A zero heightDp gives an infinite or NaN ratio, so the uncropped span is returned.
        Float desired = (widthDp / heightDp);
        if (Float.isFinite(desired) && desired > 0f) {

            Rect src = inlineBounds != null ? clampRect(inlineBounds, spanStart, spanEnd) : null;
            if (src == null) src = base;

            return fitRect(src, desired);
        }
        return base;
    }

    public final Rect fitRect(Rect src, float ratio) {
        if (src.width() <= 0 || src.height() <= 0) return src;

        float srcRatio = (float) src.width() / (float) src.height();
        // Too wide: keep the height and trim both sides equally; src 200x100 at ratio 1 gives
        // Rect(50, 0, 150, 100).
        if (srcRatio > ratio) {

            int targetWidth = RangesKt.coerceIn((int) (src.height() * ratio), 1, src.width());

            int left = src.left + (src.width() - targetWidth) / 2;
            return new Rect(left, src.top, left + targetWidth, src.bottom);
        } else {

            int targetHeight = RangesKt.coerceIn((int) (src.width() / ratio), 1, src.height());

            int top = src.top + (src.height() - targetHeight) / 2;
            return new Rect(src.left, top, src.right, top + targetHeight);
        }
    }

    public final Rect clampRect(Bounds b, int spanW, int spanH) {
        if (!Float.isFinite(b.getWidth()) || !Float.isFinite(b.getHeight()) || b.getWidth() <= 0f || b.getHeight() <= 0f)
            return null;
        if (!Float.isFinite(b.getLeft()) || !Float.isFinite(b.getTop()) || !Float.isFinite(b.getRight()) || !Float.isFinite(b.getBottom()))
            return null;
        if (b.getRight() <= b.getLeft() || b.getBottom() <= b.getTop()) return null;

        // Edges outside the bounds' width and height are pulled to its border before scaling.
        float padX = RangesKt.coerceIn(b.getLeft(), 0f, b.getWidth());
        float padY = RangesKt.coerceIn(b.getTop(), 0f, b.getHeight());
        float padR = RangesKt.coerceIn(b.getRight(), 0f, b.getWidth());
        float padB = RangesKt.coerceIn(b.getBottom(), 0f, b.getHeight());

        if (padR <= padX || padB <= padY) return null;

        float scaleX = spanW / b.getWidth();
        float scaleY = spanH / b.getHeight();

        // Starts round down, ends round up and stay at least one past the start; left 10 and right
        // 60 on width 100 with spanW 200 give x0 20 and x1 120.
        int x0 = RangesKt.coerceIn((int) Math.floor(padX * scaleX), 0, spanW - 1);
        int y0 = RangesKt.coerceIn((int) Math.floor(padY * scaleY), 0, spanH - 1);
        int x1 = RangesKt.coerceIn((int) Math.ceil(padR * scaleX), x0 + 1, spanW);
        int y1 = RangesKt.coerceIn((int) Math.ceil(padB * scaleY), y0 + 1, spanH);
        return new Rect(x0, y0, x1, y1);
    }
}
