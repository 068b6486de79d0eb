/*
 * Holds R.drawable ids for the account settings sheets and rows as public static ints. Each value
 * is an id, so it must be resolved to a Drawable before drawing, and since the fields are not
 * final, any class can replace one at run time.
 */
package app.settings2;

/**
 * Drawables of the settings sheets and rows (check marks, third-party icons, feedback image
 * tiles, submit button states). Non-final, read at run time.
 */
public abstract class SheetResources {
    /**
     * Check marks come as an unchecked and checked icon; the matching backgrounds follow below.
     */
    public static int uncheckedIcon = com.fenvetra.tiangong.R.drawable.acct_unchecked_icon;
    public static int checkedIcon = com.fenvetra.tiangong.R.drawable.acct_checked_icon;
    /**
     * Three third-party icons, one per service.
     */
    public static int iconWeixin = com.fenvetra.tiangong.R.drawable.acct_icon_weixin;
    public static int iconWeibo = com.fenvetra.tiangong.R.drawable.acct_icon_weibo;
    public static int iconQq = com.fenvetra.tiangong.R.drawable.acct_icon_qq;
    public static int uncheckedBackground = com.fenvetra.tiangong.R.drawable.acct_unchecked_background;
    public static int checkedBackground = com.fenvetra.tiangong.R.drawable.acct_checked_background;
    /**
     * Submit button drawables for its enabled and disabled states.
     */
    public static int submitButtonEnabled = com.fenvetra.tiangong.R.drawable.acct_submit_button_enabled;
    public static int submitButtonDisabled = com.fenvetra.tiangong.R.drawable.acct_submit_button_disabled;
    /**
     * Remove-image and add-image each pair an icon with a background.
     */
    public static int removeImageIcon = com.fenvetra.tiangong.R.drawable.acct_remove_image_icon;
    public static int removeImageBackground = com.fenvetra.tiangong.R.drawable.acct_remove_image_background;
    public static int minorModeIcon = com.fenvetra.tiangong.R.drawable.acct_minor_mode_icon;
    /**
     * Avatar placeholder and minor-mode icon are standalone ids with no paired state.
     */
    public static int avatarPlaceholder = com.fenvetra.tiangong.R.drawable.acct_avatar_placeholder;
    public static int addImageIcon = com.fenvetra.tiangong.R.drawable.acct_add_image_icon;
    public static int addImageBackground = com.fenvetra.tiangong.R.drawable.acct_add_image_background;
}
