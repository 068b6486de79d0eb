/*
 * Holds view id constants as mutable static ints. There are twenty-eight fixed numeric ids, then
 * seventeen ids read from R.id for the template detail layout, then eleven for the template list
 * layout and its item card. Because none of the fields is final, reassigning one at run time
 * changes the id that every later reader sees.
 */
package app.resids;

public abstract class ViewIds {
    /**
     * viewId27 and viewId28 are declared ahead of viewId1, but they are independent static ints,
     * so declaration order has no effect on their values.
     */
    public static int viewId27 = 2131364716;
    public static int viewId28 = 2131364718;
    /**
     * viewId1 to viewId26 hold consecutive values that rise with their suffix, and viewId27 and
     * viewId28 both hold larger values than any of them.
     */
    public static int viewId1 = 2131364690;
    public static int viewId2 = 2131364691;
    public static int viewId3 = 2131364692;
    public static int viewId4 = 2131364693;
    public static int viewId5 = 2131364694;
    public static int viewId6 = 2131364695;
    public static int viewId7 = 2131364696;
    public static int viewId8 = 2131364697;
    public static int viewId9 = 2131364698;
    public static int viewId10 = 2131364699;
    public static int viewId11 = 2131364700;
    public static int viewId12 = 2131364701;
    public static int viewId13 = 2131364702;
    public static int viewId14 = 2131364703;
    public static int viewId15 = 2131364704;
    public static int viewId16 = 2131364705;
    public static int viewId17 = 2131364706;
    public static int viewId18 = 2131364707;
    public static int viewId19 = 2131364708;
    public static int viewId20 = 2131364709;
    public static int viewId21 = 2131364710;
    public static int viewId22 = 2131364711;
    public static int viewId23 = 2131364712;
    public static int viewId24 = 2131364713;
    public static int viewId25 = 2131364714;
    public static int viewId26 = 2131364715;

    /* Views of layout/template_detail.xml. */
    public static int backButton = com.fenvetra.tiangong.R.id.template_detail_back_button;
    public static int bottomSpacer = com.fenvetra.tiangong.R.id.template_detail_bottom_spacer;
    public static int footerContainer = com.fenvetra.tiangong.R.id.template_detail_footer_container;
    public static int footerText = com.fenvetra.tiangong.R.id.template_detail_footer_text;
    public static int footerTitle = com.fenvetra.tiangong.R.id.template_detail_footer_title;
    public static int headerContainer = com.fenvetra.tiangong.R.id.template_detail_header_container;
    public static int infoContainer = com.fenvetra.tiangong.R.id.template_detail_info_container;
    public static int infoTitle = com.fenvetra.tiangong.R.id.template_detail_info_title;
    public static int pageList = com.fenvetra.tiangong.R.id.template_detail_page_list;
    public static int previewImage = com.fenvetra.tiangong.R.id.template_detail_preview_image;
    public static int priceLabel = com.fenvetra.tiangong.R.id.template_detail_price_label;
    public static int priceValue = com.fenvetra.tiangong.R.id.template_detail_price_value;
    public static int subtitle = com.fenvetra.tiangong.R.id.template_detail_subtitle;
    public static int tagContainer = com.fenvetra.tiangong.R.id.template_detail_tag_container;
    public static int tagGroup = com.fenvetra.tiangong.R.id.template_detail_tag_group;
    public static int title = com.fenvetra.tiangong.R.id.template_detail_title;
    public static int topSpacer = com.fenvetra.tiangong.R.id.template_detail_top_spacer;

    /* Views of layout/fragment_template_list.xml and layout/template_item.xml. */
    public static int listBackButton = com.fenvetra.tiangong.R.id.template_list_back_button;
    public static int listContainer = com.fenvetra.tiangong.R.id.template_list_container;
    public static int list = com.fenvetra.tiangong.R.id.template_list_list;
    public static int loadingView = com.fenvetra.tiangong.R.id.template_list_loading_view;
    public static int emptyText = com.fenvetra.tiangong.R.id.template_list_empty_text;
    public static int gridList = com.fenvetra.tiangong.R.id.template_list_grid_list;
    public static int listFooterText = com.fenvetra.tiangong.R.id.template_list_footer_text;
    /**
     * These four ids repeat in every inflated card, so a lookup must be made on a single card's
     * view to find the view of that card.
     */
    public static int itemContainer = com.fenvetra.tiangong.R.id.template_item_container;
    public static int itemImage = com.fenvetra.tiangong.R.id.template_item_image;
    public static int itemActionButton = com.fenvetra.tiangong.R.id.template_item_action_button;
    public static int itemLabel = com.fenvetra.tiangong.R.id.template_item_label;
}
