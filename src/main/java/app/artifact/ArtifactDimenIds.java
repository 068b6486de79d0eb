/*
 * Holds dimension resource ids for the artifact screens as public static, non-final ints, which
 * callers read instead of going to R directly. The lettered fields hold literal numbers. The named
 * fields take their values from the app's generated R.dimen class when this class initializes.
 * Every value is an id, not a size, so a caller resolves it through Resources, for example
 * getDimensionPixelSize, to get pixels. Nothing here reads or changes the fields.
 */
package app.artifact;

/**
 * @noinspection ALL
 */
/**
 * Resource identifiers.
 **/
public abstract class ArtifactDimenIds {

    /**
     * These are literal values, not read from R, so they do not follow any change in the generated
     * ids.
     */
    public static int dimenA = 2131165692;

    public static int dimenB = 2131165693;

    public static int dimenC = 2131165696;

    /**
     * dimenD to dimenH sit in a separate, higher run, from 2131167362 to 2131167374.
     */
    public static int dimenD = 2131167362;

    public static int dimenE = 2131167370;

    public static int dimenF = 2131167371;

    public static int dimenG = 2131167373;

    public static int dimenH = 2131167374;

    /**
     * The dimenI fields rise in field order from 2131165395 to 2131165685, with gaps between some
     * neighbours, and all of them lie below dimenA's 2131165692.
     */
    public static int dimenIa = 2131165395;

    public static int dimenIb = 2131165396;

    public static int dimenIc = 2131165397;

    public static int dimenId = 2131165409;

    public static int dimenIe = 2131165410;

    public static int dimenIf = 2131165423;

    public static int dimenIg = 2131165431;

    public static int dimenIh = 2131165433;

    public static int dimenIi = 2131165437;

    public static int dimenIj = 2131165536;

    public static int dimenIk = 2131165547;

    public static int dimenIl = 2131165555;

    public static int dimenIm = 2131165592;

    public static int dimenIn = 2131165599;

    public static int dimenIo = 2131165600;

    public static int dimenIp = 2131165612;

    public static int dimenIq = 2131165614;

    public static int dimenIr = 2131165632;

    public static int dimenIs = 2131165634;

    public static int dimenIt = 2131165644;

    public static int dimenIu = 2131165647;

    public static int dimenIv = 2131165665;

    public static int dimenIw = 2131165680;

    public static int dimenIx = 2131165681;

    public static int dimenIy = 2131165682;
    public static int dimenIz = 2131165685;

    /* The downloaded-files sheet's title bar and row spacing (res/values/resources_artifact.xml). */
    public static int titleBarWidth = com.fenvetra.tiangong.R.dimen.artifact_downloaded_files_title_bar_height;
    /**
     * Going by the resources named, titleBarWidth just above refers to the title bar height, and
     * this field refers to the title bar margin.
     */
    public static int titleBarHeight = com.fenvetra.tiangong.R.dimen.artifact_downloaded_files_title_bar_margin;
    /**
     * Refers to the row spacing resource of the same downloaded-files sheet.
     */
    public static int listItemSpacing = com.fenvetra.tiangong.R.dimen.artifact_downloaded_files_item_spacing;

    /* Cell of the image checkerboard, and the widest the generating loading bar grows. */
    public static int checkerboardCellSize = com.fenvetra.tiangong.R.dimen.artifact_checkerboard_cell_size;
    public static int loadingMaxWidth = com.fenvetra.tiangong.R.dimen.artifact_generating_loading_max_width;

    /* The download options sheet (ArtifactDownloadOptionsBottomSheet): list padding, row divider, upgrade entry margins. */
    public static int optionsHorizontalPadding = com.fenvetra.tiangong.R.dimen.artifact_download_options_horizontal_padding;
    public static int optionsBottomPadding = com.fenvetra.tiangong.R.dimen.artifact_download_options_bottom_padding;
    public static int optionDividerHeight = com.fenvetra.tiangong.R.dimen.artifact_download_option_divider_height;
    public static int upgradeTopMargin = com.fenvetra.tiangong.R.dimen.artifact_download_upgrade_top_margin;
    public static int upgradeBottomMargin = com.fenvetra.tiangong.R.dimen.artifact_download_upgrade_bottom_margin;

    /* multi-image detail */
    public static int bottomDownloadMarginStart = com.fenvetra.tiangong.R.dimen.artifact_multi_image_bottom_download_margin_start;
    /**
     * The guide fields give sizes for the multi-image guide: the tools column width and end
     * margin, one tool's hit height, the first step's width, a bottom hole radius, an arrow's
     * width and height, and the second step's text height.
     */
    public static int floatingToolsTopOffset = com.fenvetra.tiangong.R.dimen.artifact_multi_image_floating_tools_top_offset;
    public static int guideToolsEndMargin = com.fenvetra.tiangong.R.dimen.artifact_multi_image_guide_tools_end_margin;
    public static int guideToolHitHeight = com.fenvetra.tiangong.R.dimen.artifact_multi_image_guide_tool_hit_height;
    public static int guideToolsWidth = com.fenvetra.tiangong.R.dimen.artifact_multi_image_guide_tools_width;
    public static int guideStep1Width = com.fenvetra.tiangong.R.dimen.artifact_multi_image_guide_step1_width;
    public static int guideBottomHoleRadius = com.fenvetra.tiangong.R.dimen.artifact_multi_image_guide_bottom_hole_radius;
    public static int guideArrowWidth = com.fenvetra.tiangong.R.dimen.artifact_multi_image_guide_arrow_width;
    public static int guideArrowHeight = com.fenvetra.tiangong.R.dimen.artifact_multi_image_guide_arrow_height;
    public static int guideStep2TextHeight = com.fenvetra.tiangong.R.dimen.artifact_multi_image_guide_step2_text_height;
    /**
     * The ratio fields give the text size, each ratio item's width and height, and the spacing
     * between items.
     */
    public static int ratioTextSize = com.fenvetra.tiangong.R.dimen.artifact_multi_image_ratio_text_size;
    public static int ratioItemWidth = com.fenvetra.tiangong.R.dimen.artifact_multi_image_ratio_item_width;
    public static int ratioItemHeight = com.fenvetra.tiangong.R.dimen.artifact_multi_image_ratio_item_height;
    public static int ratioItemSpacing = com.fenvetra.tiangong.R.dimen.artifact_multi_image_ratio_item_spacing;
    /* The website publish info sheet's permission block, closed and with its menu open. */
    public static int permissionCollapsedHeight = com.fenvetra.tiangong.R.dimen.artifact_website_permission_collapsed_height;
    /**
     * Paired with permissionCollapsedHeight; each refers to its own resource, so the two heights
     * can be tuned apart.
     */
    public static int permissionExpandedHeight = com.fenvetra.tiangong.R.dimen.artifact_website_permission_expanded_height;
}
