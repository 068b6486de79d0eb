/*
 * Holds dimension ids for the project screens. The first part is 35 literals named res_ plus their
 * hex value, for example 0x7f070c15 is 2131168277. The second part is aliases that each read one
 * R.dimen constant when the class initializes. The aliases carry no numbers, so whether one equals
 * a res_ field is settled by the R class, not by this code.
 */
package app.project.artifact;

import com.fenvetra.tiangong.R;

/**
 * Every field is mutable and non-final, so callers read the current value at run time. None can be
 * a switch case label, and reassigning an alias does not touch R.dimen.
 */
public abstract class ProjectIdResources {
    /**
     * Lowest literal; the ids climb to 0x7f070cb8 (2131168440) without a fixed step.
     */
    public static int res_7f070c15 = 2131168277;

    public static int res_7f070c21 = 2131168289;

    public static int res_7f070c27 = 2131168295;

    public static int res_7f070c3a = 2131168314;

    public static int res_7f070c3c = 2131168316;

    public static int res_7f070c40 = 2131168320;

    public static int res_7f070c41 = 2131168321;

    public static int res_7f070c44 = 2131168324;

    public static int res_7f070c48 = 2131168328;

    public static int res_7f070c49 = 2131168329;

    public static int res_7f070c53 = 2131168339;

    public static int res_7f070c56 = 2131168342;

    public static int res_7f070c57 = 2131168343;

    public static int res_7f070c58 = 2131168344;

    public static int res_7f070c59 = 2131168345;

    public static int res_7f070c5a = 2131168346;

    public static int res_7f070c5c = 2131168348;

    public static int res_7f070c6d = 2131168365;

    public static int res_7f070c77 = 2131168375;

    public static int res_7f070c7a = 2131168378;

    public static int res_7f070c7e = 2131168382;

    public static int res_7f070c89 = 2131168393;

    public static int res_7f070c8a = 2131168394;

    public static int res_7f070c99 = 2131168409;

    public static int res_7f070ca0 = 2131168416;

    public static int res_7f070ca1 = 2131168417;

    public static int res_7f070ca2 = 2131168418;

    public static int res_7f070ca3 = 2131168419;

    public static int res_7f070ca4 = 2131168420;

    public static int res_7f070ca5 = 2131168421;

    public static int res_7f070ca7 = 2131168423;

    public static int res_7f070cb2 = 2131168434;

    public static int res_7f070cb3 = 2131168435;

    public static int res_7f070cb4 = 2131168436;

    public static int res_7f070cb8 = 2131168440;

    /* Resources the code names; each is defined in res/values/*_project.xml or res/drawable/project_*.xml. */
    public static int bottomInset = R.dimen.project_bottom_inset;
    public static int chipHeight = R.dimen.project_chip_height;
    public static int chipIconMarginStart = R.dimen.project_chip_icon_margin_start;
    public static int chipIconSize = R.dimen.project_chip_icon_size;
    public static int chipMarginEnd = R.dimen.project_chip_margin_end;
    public static int chipPaddingEnd = R.dimen.project_chip_padding_end;
    public static int chipPaddingStart = R.dimen.project_chip_padding_start;
    public static int chipTextSize = R.dimen.project_chip_text_size;
    public static int createButtonBottomMargin = R.dimen.project_create_button_bottom_margin;
    public static int defaultPadding = R.dimen.project_default_padding;
    public static int dividerBottomPadding = R.dimen.project_divider_bottom_padding;
    public static int dividerTopPadding = R.dimen.project_divider_top_padding;
    /**
     * The three filterPopup aliases read separate dimens, so the popup's end padding, vertical
     * offset and width can each change without moving the others.
     */
    public static int filterPopupEndPadding = R.dimen.project_filter_popup_end_padding;
    public static int filterPopupOffsetY = R.dimen.project_filter_popup_offset_y;
    public static int filterPopupWidth = R.dimen.project_filter_popup_width;
    public static int listItemSpacing = R.dimen.project_list_item_spacing;
    public static int menuIconTextGap = R.dimen.project_menu_icon_text_gap;
    public static int menuMinWidth = R.dimen.project_menu_min_width;
    public static int menuPaddingEnd = R.dimen.project_menu_padding_end;
    public static int menuPaddingStart = R.dimen.project_menu_padding_start;
    /**
     * menuRowHeight and menuMinWidth are dimens of their own, apart from the chip and filterPopup
     * sizes, so the menu can be resized without touching those.
     */
    public static int menuRowHeight = R.dimen.project_menu_row_height;
    public static int menuTextSize = R.dimen.project_menu_text_size;
    /**
     * Paired with singleDigitBadge further down. Both read separate dimens, and alphabetical order
     * places them apart.
     */
    public static int multiDigitBadge = R.dimen.project_multi_digit_badge;
    public static int searchPadding = R.dimen.project_search_padding;
    /**
     * Uses snake_case, unlike its neighbours, as do title_bar_height and title_bar_width; callers
     * must write these names exactly as declared.
     */
    public static int sheet_horizontal_padding = R.dimen.project_sheet_horizontal_padding;
    public static int singleDigitBadge = R.dimen.project_single_digit_badge;
    public static int stateIconTitleSpacing = R.dimen.project_state_icon_title_spacing;
    public static int title_bar_height = R.dimen.project_title_bar_height;
    public static int title_bar_width = R.dimen.project_title_bar_width;
}
