/*
 * Exposes four Android drawable resource ids from R as static int fields for other classes to
 * read.
 */
package app.player;

public abstract class DrawableIds {

    public static int drawableFirst = R.drawable.item_chooser_drawable;

    public static int drawableSecond = R.drawable.recycler_only_theme_bg;

    public static int drawableThird = R.drawable.shape_circle;

    public static int drawableFourth = R.drawable.exo_ic_close;

}
