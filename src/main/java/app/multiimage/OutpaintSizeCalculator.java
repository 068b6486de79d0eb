/*
 * Stateless singleton that derives one clamped dimension from an image size and a ratio of a new
 * width to a current width, returning null whenever an input cannot give a result.
 */
package app.multiimage;

import kotlin.math.MathKt;

import kotlin.ranges.RangesKt;

public final class OutpaintSizeCalculator {
    public static final OutpaintSizeCalculator INSTANCE = new OutpaintSizeCalculator();

    // Scales imageWidth by newWidth / currentWidth and clamps the result to [1, imageHeight].
    public final Integer scaledHeight(int imageWidth, int imageHeight, Integer currentWidth, Integer newWidth) {
        // A null or non-positive width, or a non-positive image size, yields null rather than a
        // result, which also rules out division by zero.
        if (currentWidth == null) {
            return null;
        }
        Integer positiveCurrentWidth = currentWidth;
        if (positiveCurrentWidth.intValue() <= 0) {
            positiveCurrentWidth = null;
        }
        Integer currentWidthValue = positiveCurrentWidth;
        if (currentWidthValue == null) {
            return null;
        }
        int currentWidthInt = currentWidthValue.intValue();
        if (newWidth == null) {
            return null;
        }
        Integer positiveNewWidth = newWidth;
        if (positiveNewWidth.intValue() <= 0) {
            positiveNewWidth = null;
        }
        Integer newWidthValue = positiveNewWidth;
        if (newWidthValue == null) {
            return null;
        }
        int newWidthInt = newWidthValue.intValue();
        if (imageWidth <= 0 || imageHeight <= 0) {
            return null;
        }
        // Float math, then rounding. For example, imageWidth 1000, newWidth 512, currentWidth 1024
        // gives 500.0, which rounds to 500 and stays within [1, imageHeight=800]. A ratio that
        // overshoots is capped at imageHeight.
        return Integer.valueOf(RangesKt.coerceAtMost(RangesKt.coerceAtLeast(MathKt.roundToInt((float) imageWidth * newWidthInt / currentWidthInt), 1), imageHeight));
    }
}
