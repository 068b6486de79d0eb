/*
 * Holds R.dimen ids for the account settings dialogs and sheets. Each field is a public static int
 * that holds a resource id, not a size, so it must be resolved through Resources before use, and
 * since the fields are not final, any code can reassign one.
 */
package app.settings2;

/**
 * Dimensions of the settings dialogs and sheets (PIN boxes, switch thumb, feedback image tiles,
 * update dialog, confirm-sheet button heights). Non-final, read at run time.
 */
public abstract class DialogStyles {
    /**
     * The PIN box ids cover box and dot size, the cursor's width and height, the gap between boxes
     * and the corner radius.
     */
    public static int pinBoxSize = com.fenvetra.tiangong.R.dimen.acct_pin_box_size;
    public static int pinDotSize = com.fenvetra.tiangong.R.dimen.acct_pin_dot_size;
    public static int pinCursorWidth = com.fenvetra.tiangong.R.dimen.acct_pin_cursor_width;
    public static int pinCursorHeight = com.fenvetra.tiangong.R.dimen.acct_pin_cursor_height;
    public static int pinBoxSpacing = com.fenvetra.tiangong.R.dimen.acct_pin_box_spacing;
    public static int pinBoxCornerRadius = com.fenvetra.tiangong.R.dimen.acct_pin_box_corner_radius;
    /**
     * Separate stroke widths for a focused PIN box and for one in error.
     */
    public static int pinFocusedStrokeWidth = com.fenvetra.tiangong.R.dimen.acct_pin_focused_stroke_width;
    public static int pinErrorStrokeWidth = com.fenvetra.tiangong.R.dimen.acct_pin_error_stroke_width;
    /**
     * Gap between feedback image tiles, and the size of each tile.
     */
    public static int imageTileSpacing = com.fenvetra.tiangong.R.dimen.acct_image_tile_spacing;
    public static int imageTileSize = com.fenvetra.tiangong.R.dimen.acct_image_tile_size;
    public static int takeoverGroupSpacing = com.fenvetra.tiangong.R.dimen.acct_takeover_group_spacing;
    /**
     * Switch thumb size and its inset are separate ids, so they can be tuned one at a time.
     */
    public static int switchThumbSize = com.fenvetra.tiangong.R.dimen.acct_switch_thumb_size;
    public static int switchThumbInset = com.fenvetra.tiangong.R.dimen.acct_switch_thumb_inset;
    public static int removeButtonSize = com.fenvetra.tiangong.R.dimen.acct_remove_button_size;
    public static int itemIconMargin = com.fenvetra.tiangong.R.dimen.acct_item_icon_margin;
    /**
     * Dialog width and the maximum height of its content.
     */
    public static int dialogWidth = com.fenvetra.tiangong.R.dimen.acct_dialog_width;
    public static int contentMaxHeight = com.fenvetra.tiangong.R.dimen.acct_content_max_height;
    /**
     * Two confirm widths, a forced one and a regular one, each with its own id.
     */
    public static int confirmWidthForced = com.fenvetra.tiangong.R.dimen.acct_confirm_width_forced;
    public static int confirmWidth = com.fenvetra.tiangong.R.dimen.acct_confirm_width;
    public static int addIconSize = com.fenvetra.tiangong.R.dimen.acct_add_icon_size;
    /**
     * DEFAULT and danger are dimen ids from the same acct_ set as the rest.
     */
    public static int DEFAULT = com.fenvetra.tiangong.R.dimen.acct__d_e_f_a_u_l_t;
    public static int danger = com.fenvetra.tiangong.R.dimen.acct_danger;
}
