/*
 * Keeps R.dimen.video_intro_width in a mutable static int.
 */
package app.res3;

public abstract class DimenResIds {
    public static int dimenId = R.dimen.video_intro_width;
}
