/*
 * Keeps resource ids as public static int fields: one numbered field set from a hex literal, and
 * five named fields read from the generated R class when the class initializes.
 */
package app.resources5;

public abstract class DimenIds {
    public static int dimen01 = 0x7f14034b;
    /* The add-resource sheet's dimensions (type 0x7f07, held as StyleIds.style01..06 by number). */
    public static int sheetTitleHeight = com.fenvetra.tiangong.R.dimen.add_resource_sheet_title_height;
    public static int sheetTitleSpacing = com.fenvetra.tiangong.R.dimen.add_resource_sheet_title_spacing;
    public static int iconInsetLarge = com.fenvetra.tiangong.R.dimen.add_resource_icon_inset_large;
    public static int iconInsetDefault = com.fenvetra.tiangong.R.dimen.add_resource_icon_inset_default;
    public static int menuItemSpacing = com.fenvetra.tiangong.R.dimen.add_resource_menu_item_spacing;
}
