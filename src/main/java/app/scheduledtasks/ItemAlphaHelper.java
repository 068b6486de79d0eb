/*
 * Maps a flag to an alpha value through the shared instance: 0.8f when true, 0.5f when false.
 */
package app.scheduledtasks;

public final class ItemAlphaHelper {

    public static final ItemAlphaHelper instance = new ItemAlphaHelper();

    public final float getAlpha(boolean enable) {

        return enable ? 0.8f : 0.5f;
    }
}
