/*
 * Collects twelve Android view ids from R into numbered static int fields, so other code can refer
 * to them as viewId1 through viewId12 rather than by their R.id names.
 */
package app.player;

public abstract class ViewIds {

    public static int viewId1 = R.id.card_view;

    public static int viewId2 = R.id.frame_layout;

    public static int viewId3 = R.id.radio_button_one;

    public static int viewId4 = R.id.line_view;

    public static int viewId5 = R.id.radio_button_two;

    public static int viewId6 = R.id.card_one;

    public static int viewId7 = R.id.image_choose;

    public static int viewId8 = R.id.text_choose;

    public static int viewId9 = R.id.shape_view;

    public static int viewId10 = R.id.buttonDrawerLayout;

    public static int viewId11 = R.id.buttonOpenDrawerLayout;

    public static int viewId12 = R.id.buttonCloseDrawerLayout;

}
