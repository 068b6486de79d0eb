/*
 * Holds drawable resource ids for artifact screens as public static, non-final ints. The lettered
 * fields are literal numbers, and the named ones are read from the app's generated R.drawable
 * class when the class initializes.
 */
package app.artifact;

/** @noinspection ALL */
/** Resource identifiers. **/
public abstract class ArtifactIconIds {

    /**
     * iconA to iconL run from 2131230866 to 2131230995; iconM to iconV jump to a higher run that
     * starts at 2131231363.
     */
    public static int iconA = 2131230866;

    public static int iconB = 2131230888;

    public static int iconC = 2131230895;

    public static int iconD = 2131230899;

    public static int iconE = 2131230900;

    public static int iconF = 2131230910;

    public static int iconG = 2131230911;

    public static int iconH = 2131230924;

    public static int iconI = 2131230925;

    public static int iconJ = 2131230926;

    public static int iconK = 2131230994;

    public static int iconL = 2131230995;

    public static int iconM = 2131231363;

    public static int iconN = 2131231365;

    public static int iconO = 2131231366;

    public static int iconP = 2131231367;

    public static int iconQ = 2131231369;

    public static int iconR = 2131231370;

    public static int iconS = 2131231371;

    public static int iconT = 2131231373;

    public static int iconU = 2131231377;

    public static int iconV = 2131231378;

    /* Small icon of the "download ready" notification (res/drawable/artifact_download_ready_icon.xml). */
    public static int downloadReadyIcon = com.fenvetra.tiangong.R.drawable.artifact_download_ready_icon;
    /**
     * A ratio item has one background for its normal state and one for its selected state.
     */
    public static int ratioItemBackground = com.fenvetra.tiangong.R.drawable.artifact_multi_image_ratio_item_background;
    public static int ratioItemSelectedBackground = com.fenvetra.tiangong.R.drawable.artifact_multi_image_ratio_item_selected_background;
    /* The website publish info sheet's watermark switch and share scope icons (res/drawable/artifact_website_*.xml). */
    public static int watermarkShownBackground = com.fenvetra.tiangong.R.drawable.artifact_website_watermark_shown_background;
    /**
     * Background for the watermark switch when hidden; watermarkShownBackground above covers the
     * shown state.
     */
    public static int watermarkHiddenBackground = com.fenvetra.tiangong.R.drawable.artifact_website_watermark_hidden_background;
    /**
     * Icons for the two share scopes, link and myself.
     */
    public static int authLinkIcon = com.fenvetra.tiangong.R.drawable.artifact_website_auth_link_icon;
    public static int authMyselfIcon = com.fenvetra.tiangong.R.drawable.artifact_website_auth_myself_icon;
}
