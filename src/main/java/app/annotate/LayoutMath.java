/*
 * Float and boolean helpers for overlay layout: offset and ratio clamps, margin overlaps and value
 * picks. Each method reads only its arguments, so INSTANCE holds no state.
 */
package app.annotate;

public final class LayoutMath {
    public static final LayoutMath INSTANCE = new LayoutMath();

    public float difference(float first, float second) {
        return first - second;
    }

    /**
     * The result is never positive, and a zero or negative height returns 0. If coerceIn gave 0.5
     * for top 0, bottom 100 and ratio 10, desiredBottom would be 60 and the result -40.
     */
    public float clampOffset(float top, float bottom, float ratio, float maxOffset) {
        float height = bottom - top;
        if (height <= 0.0F) {
            return 0.0F;
        }
        float desiredBottom = ratio + height * kotlin.ranges.RangesKt.coerceIn(maxOffset, 0.0F, 1.0F);
        float overflow = bottom - desiredBottom;
        return overflow > 0.0F ? -overflow : 0.0F;
    }

    public boolean shouldShowOverlay(boolean requested, boolean hidden, boolean anchored, boolean floating) {
        return (!anchored || !floating) && (requested || !hidden);
    }

    /**
     * minValue never exceeds maxValue, so coerceIn never throws. Raw 95, topLimit 10, top1 100 and
     * top2 30 give the range 20..90 and the result 90; swapping top1 and top2 gives the same
     * range.
     */
    public float clampRatio(float raw, float topLimit, float top1, float top2) {
        float maxValue = Math.max(top1, top2) - topLimit;
        float minValue = Math.min(top1, top2) - topLimit;
        return kotlin.ranges.RangesKt.coerceIn(raw, minValue, maxValue);
    }

    public float overlapOffset(Float topAnchor, float topTooltip, Float bottomAnchor, float bottomTooltip, int margin) {
        if (topAnchor != null && bottomAnchor != null) {
            // The anchor check wins when both anchors exist and overlap: bottomAnchor 95, margin
            // 10 and topAnchor 100 give +5.
            float overlap = (bottomAnchor + margin) - topAnchor;
            if (overlap > 0.0F) {
                return overlap;
            }
        }
        // Otherwise the tooltip overlap is returned negated: topTooltip 50, margin 10 and
        // bottomTooltip 40 give -20.
        float overlap = topTooltip + margin - bottomTooltip;
        return overlap > 0.0F ? -overlap : 0.0F;
    }

    public float negativeOffset(int index, int size, int txt) {
        // Index 5, size 10 and txt 12 give -3; an index of 0 or below gives 0.
        return index > 0 ? -(float) kotlin.ranges.RangesKt.coerceAtLeast(index + size - txt, 0) : 0.0F;
    }

    public float pickValue(float value, float upper, boolean descending) {
        return descending ? upper : (value == 0.0F ? upper : value);
    }
}
