/*
 * Holds view ids from the app.ui resources as static int fields. Their name prefixes form four
 * groups: detail, fullPage, listDetail and list. The fields are not final; each takes the id read
 * when the class is first initialised.
 */
package resources;

/**
 * Resource ids that the bindings of this package look up; the resources are in src/main/res.
 */
public abstract class ViewIds {
    /**
     * Fields are in alphabetical order throughout, and each takes the snake-case id of its own
     * name, apart from the suffixed ones noted below.
     */
    public static int detailBodyLayout = app.ui.R.id.detail_body_layout;
    public static int detailFooter = app.ui.R.id.detail_footer;
    public static int detailFooterFrame = app.ui.R.id.detail_footer_frame;
    /**
     * The field leaves out the _2 of detail_icon_2, as detailText does for detail_text_2.
     */
    public static int detailIcon = app.ui.R.id.detail_icon_2;
    public static int detailLoading = app.ui.R.id.detail_loading;
    public static int detailMiddleFrame = app.ui.R.id.detail_middle_frame;
    public static int detailScroll = app.ui.R.id.detail_scroll;
    public static int detailText = app.ui.R.id.detail_text_2;
    public static int detailTitle = app.ui.R.id.detail_title;
    public static int detailTopFrame = app.ui.R.id.detail_top_frame;
    /**
     * Only the fullPage group has a bottom frame, a bottom layout and a content layout. It shares
     * its two images, subtitle and footer text with listDetail.
     */
    public static int fullPageBodyLayout = app.ui.R.id.full_page_body_layout;
    public static int fullPageBottomFrame = app.ui.R.id.full_page_bottom_frame;
    public static int fullPageBottomLayout = app.ui.R.id.full_page_bottom_layout;
    public static int fullPageContentLayout = app.ui.R.id.full_page_content_layout;
    public static int fullPageFirstImage = app.ui.R.id.full_page_first_image;
    public static int fullPageFooter = app.ui.R.id.full_page_footer;
    public static int fullPageFooterText = app.ui.R.id.full_page_footer_text;
    public static int fullPageLoading = app.ui.R.id.full_page_loading;
    public static int fullPageMiddleFrame = app.ui.R.id.full_page_middle_frame;
    public static int fullPageScroll = app.ui.R.id.full_page_scroll;
    public static int fullPageSecondImage = app.ui.R.id.full_page_second_image;
    public static int fullPageSubtitle = app.ui.R.id.full_page_subtitle;
    public static int fullPageTitle = app.ui.R.id.full_page_title;
    public static int fullPageTopFrame = app.ui.R.id.full_page_top_frame;
    /**
     * listDetail adds a recycler and a refresh layout, and has a footer frame like the detail
     * group.
     */
    public static int listDetailBodyLayout = app.ui.R.id.list_detail_body_layout;
    public static int listDetailFirstImage = app.ui.R.id.list_detail_first_image;
    public static int listDetailFooter = app.ui.R.id.list_detail_footer;
    public static int listDetailFooterFrame = app.ui.R.id.list_detail_footer_frame;
    public static int listDetailFooterText = app.ui.R.id.list_detail_footer_text;
    public static int listDetailLoading = app.ui.R.id.list_detail_loading;
    public static int listDetailRecycler = app.ui.R.id.list_detail_recycler;
    public static int listDetailRefreshLayout = app.ui.R.id.list_detail_refresh_layout;
    public static int listDetailSecondImage = app.ui.R.id.list_detail_second_image;
    public static int listDetailSubtitle = app.ui.R.id.list_detail_subtitle;
    public static int listDetailTitle = app.ui.R.id.list_detail_title;
    public static int listDetailTopFrame = app.ui.R.id.list_detail_top_frame;
    /**
     * listFooter and listRecycler leave out the _3 and _2 suffixes of their ids.
     */
    public static int listFooter = app.ui.R.id.list_footer_3;
    public static int listImage = app.ui.R.id.list_image;
    public static int listLoading = app.ui.R.id.list_loading;
    public static int listRecycler = app.ui.R.id.list_recycler_2;
    public static int listText = app.ui.R.id.list_text;
}
