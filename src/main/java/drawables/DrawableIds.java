package drawables;

/**
 * Drawables of the chat cards.
 */
public abstract class DrawableIds {
    /** Background a poster shows when its image failed to load. */
    public static int failedImageBackground = com.fenvetra.tiangong.R.drawable.pvh_poster_failed_background;
}
