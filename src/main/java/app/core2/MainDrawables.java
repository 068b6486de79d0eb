/*
 * Public static int fields that callers read by name; none are final, so an assignment anywhere
 * replaces the value for every later reader.
 */
package app.core2;

// Drawable resource ids
public abstract class MainDrawables {

    /**
     * The two shape_ entries come first, followed by the sw_nav_ series to the end.
     */
    public static int shape_nav_item_bg_selected = 2131231246;
    public static int shape_nav_item_text_unselected = 2131231247;
    public static int sw_nav_add = 2131231728;
    public static int sw_nav_app = 2131231729;
    public static int sw_nav_arrow = 2131231730;

    public static int sw_nav_book = 2131231731;
    public static int sw_nav_coin = 2131231732;
    public static int sw_nav_heart = 2131231733;
    public static int sw_nav_location = 2131231734;
    public static int sw_nav_logout = 2131231735;
    public static int sw_nav_star = 2131231740;
    public static int sw_nav_tools = 2131231741;
    public static int sw_nav_video = 2131231742;
    public static int sw_nav_webpage = 2131231744;
}
