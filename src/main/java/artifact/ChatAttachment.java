/*
 * Holds view ids from app.ui.R as public static int fields, so bindings can read them under short
 * names. Each field is set once, when the class initialises, from the id it is assigned. The class
 * is abstract and declares nothing but these fields, so nothing instantiates it.
 */
package artifact;

/**
 * Resource ids that the bindings of this package look up; the resources are in src/main/res.
 */
public abstract class ChatAttachment {
    /**
     * The pair of ids for an empty state, its icon and message.
     */
    public static int emptyIcon = app.ui.R.id.empty_icon;
    public static int emptyMessage = app.ui.R.id.empty_message;
    /**
     * The error state has an icon id only.
     */
    public static int errorIcon = app.ui.R.id.error_icon;
    /**
     * Item list ids: the divider, the header row, ten icon ids lettered A to J and the title.
     */
    public static int itemListDivider = app.ui.R.id.item_list_divider;
    public static int itemListHeaderRow = app.ui.R.id.item_list_header_row;
    public static int itemListIconA = app.ui.R.id.item_list_icon_a;
    public static int itemListIconB = app.ui.R.id.item_list_icon_b;
    public static int itemListIconC = app.ui.R.id.item_list_icon_c;
    public static int itemListIconD = app.ui.R.id.item_list_icon_d;
    public static int itemListIconE = app.ui.R.id.item_list_icon_e;
    public static int itemListIconF = app.ui.R.id.item_list_icon_f;
    public static int itemListIconG = app.ui.R.id.item_list_icon_g;
    public static int itemListIconH = app.ui.R.id.item_list_icon_h;
    public static int itemListIconI = app.ui.R.id.item_list_icon_i;
    public static int itemListIconJ = app.ui.R.id.item_list_icon_j;
    /**
     * Nine row ids, lettered B to J; among these fields no row carries the letter A.
     */
    public static int itemListRowB = app.ui.R.id.item_list_row_b;
    public static int itemListRowC = app.ui.R.id.item_list_row_c;
    public static int itemListRowD = app.ui.R.id.item_list_row_d;
    public static int itemListRowE = app.ui.R.id.item_list_row_e;
    public static int itemListRowF = app.ui.R.id.item_list_row_f;
    public static int itemListRowG = app.ui.R.id.item_list_row_g;
    public static int itemListRowH = app.ui.R.id.item_list_row_h;
    public static int itemListRowI = app.ui.R.id.item_list_row_i;
    public static int itemListRowJ = app.ui.R.id.item_list_row_j;
    public static int itemListTitle = app.ui.R.id.item_list_title;
    /**
     * List item ids for the parts of one row: border, container, rows, icon, label, separator,
     * spacer, title and value.
     */
    public static int listItemBorder = app.ui.R.id.list_item_border;
    public static int listItemContainer = app.ui.R.id.list_item_container;
    public static int listItemContentRow = app.ui.R.id.list_item_content_row;
    /**
     * The field name has no suffix, but the id it reads is list_item_divider_2.
     */
    public static int listItemDivider = app.ui.R.id.list_item_divider_2;
    public static int listItemFooterRow = app.ui.R.id.list_item_footer_row;
    public static int listItemHeaderRow = app.ui.R.id.list_item_header_row;
    public static int listItemIcon = app.ui.R.id.list_item_icon;
    public static int listItemLabel = app.ui.R.id.list_item_label;
    public static int listItemPanelRow = app.ui.R.id.list_item_panel_row;
    public static int listItemSeparator = app.ui.R.id.list_item_separator;
    public static int listItemSpacer = app.ui.R.id.list_item_spacer;
    public static int listItemTitle = app.ui.R.id.list_item_title;
    public static int listItemValue = app.ui.R.id.list_item_value;
    /**
     * Search bar ids; the input and title fields read ids ending in _3, and the icons read plain
     * left and right ids.
     */
    public static int searchBarInput = app.ui.R.id.search_bar_input_3;
    public static int searchBarLeftIcon = app.ui.R.id.search_bar_left_icon;
    public static int searchBarRightIcon = app.ui.R.id.search_bar_right_icon;
    public static int searchBarTitle = app.ui.R.id.search_bar_title_3;
}
