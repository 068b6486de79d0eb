/*
 * Centers a tag on anchorY, then lifts it by margin when the lifted top stays at least topLimit.
 */
package app.annotate;

public final class TooltipPlacer {
    public static final TooltipPlacer INSTANCE = new TooltipPlacer();

    public MarkerPromptPosition computePlacement(float topLimit, float anchorY, int tagHeight, int margin) {
        float top = anchorY - (float) tagHeight / 2.0F;
        if (margin <= 0) return new MarkerPromptPosition(top, PromptPlacement.NONE);
        float above = top - (float) margin;
        // With top 80 and margin 10, topLimit 50 gives ABOVE at 70 and topLimit 75 gives BELOW at
        // 80.
        if (above >= topLimit) {
            return new MarkerPromptPosition(above, PromptPlacement.ABOVE);
        }
        return new MarkerPromptPosition(top, PromptPlacement.BELOW);
    }
}
