/*
 * Holds int constants; bottom_bar_height shares LAYOUT_RES_ID_A's value, and B through F have no
 * descriptive twin.
 */
package app.avatar;

public abstract class ResIdsLayout {
    public static int LAYOUT_RES_ID_A = 2131166961;
    public static int LAYOUT_RES_ID_B = 2131166962;
    public static int LAYOUT_RES_ID_C = 2131166963;
    public static int LAYOUT_RES_ID_D = 2131166964;
    public static int LAYOUT_RES_ID_E = 2131166965;
    public static int LAYOUT_RES_ID_F = 2131166967;
    public static int bottom_bar_height = 2131166961;
}
