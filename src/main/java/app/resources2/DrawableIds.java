/*
 * Holds drawable resource identifiers as public static int fields that can be looked up by name.
 * The first block assigns literal numbers, and the block after it copies its values from the
 * R.drawable class when this class is initialized. None of the fields is final, so any code can
 * reassign one, and readers see whatever was last written. Some names are aliases that repeat an
 * earlier field's number. Reassigning one alias leaves its twin unchanged, so the two can drift
 * apart.
 */
package app.resources2;

public abstract class DrawableIds {
    public static int drawableIdUpperA = 2131232103;
    public static int drawableIdUpperB = 2131232104;
    public static int drawableIdUpperC = 2131232106;
    public static int drawableIdUpperD = 2131232107;
    public static int drawableIdUpperE = 2131232108;
    public static int drawableIdUpperF = 2131232109;
    public static int drawableIdUpperG = 2131232110;
    public static int drawableIdUpperH = 2131232111;
    public static int drawableIdUpperI = 2131232112;
    public static int drawableIdUpperJ = 2131232120;
    public static int drawableIdUpperK = 2131232121;
    public static int drawableIdUpperL = 2131232125;
    public static int drawableIdUpperM = 2131232126;
    public static int drawableIdUpperN = 2131232127;
    /**
     * The plain lettered series holds lower numbers than the Upper series and has its own gaps,
     * for example E at 2131232060 followed by F at 2131232062.
     */
    public static int drawableIdA = 2131232056;
    public static int drawableIdB = 2131232057;
    public static int drawableIdC = 2131232058;
    public static int drawableIdD = 2131232059;
    public static int drawableIdE = 2131232060;
    public static int drawableIdF = 2131232062;
    public static int drawableIdG = 2131232063;
    public static int drawableIdH = 2131232070;
    public static int drawableIdI = 2131232072;
    public static int drawableIdJ = 2131232073;
    public static int drawableIdK = 2131232074;
    public static int drawableIdL = 2131232075;
    public static int drawableIdM = 2131232076;
    public static int drawableIdN = 2131232077;
    public static int drawableIdO = 2131232078;
    public static int drawableIdP = 2131232079;
    public static int drawableIdQ = 2131232080;
    public static int drawableIdR = 2131232082;
    public static int drawableIdS = 2131232083;
    public static int drawableIdT = 2131232085;
    public static int drawableIdU = 2131232086;
    public static int drawableIdV = 2131232095;
    public static int drawableIdW = 2131232096;
    public static int drawableIdX = 2131232098;
    public static int drawableIdY = 2131232099;
    public static int drawableIdZ = 2131232100;
    /**
     * Holds the same number as drawableIdA, 2131232056, so both names point at one drawable until
     * either field is reassigned.
     */
    public static int channelCheckmark = 2131232056;
    /**
     * Same number as drawableIdU, 2131232086.
     */
    public static int channelListBackground = 2131232086;
    /**
     * Same number as drawableIdUpperN, 2131232127, which is the highest literal in the class.
     */
    public static int payButtonBackground = 2131232127;
    /**
     * From here on, each field copies an acct_-prefixed entry of R.drawable at class
     * initialization. Writing to these fields later does not change R.drawable.
     */
    public static int banner_background = com.fenvetra.tiangong.R.drawable.acct_banner_background;
    public static int banner_icon = com.fenvetra.tiangong.R.drawable.acct_banner_icon;
    public static int benefit_highlight_icon = com.fenvetra.tiangong.R.drawable.acct_benefit_highlight_icon;
    public static int benefit_icon = com.fenvetra.tiangong.R.drawable.acct_benefit_icon;
    public static int benefit_list_background = com.fenvetra.tiangong.R.drawable.acct_benefit_list_background;
    public static int cardBackground = com.fenvetra.tiangong.R.drawable.acct_card_background;
    public static int cardBackgroundSelected = com.fenvetra.tiangong.R.drawable.acct_card_background_selected;
    public static int checkboxChecked = com.fenvetra.tiangong.R.drawable.acct_checkbox_checked;
    public static int checkboxUnchecked = com.fenvetra.tiangong.R.drawable.acct_checkbox_unchecked;
    public static int confirmButtonBackground = com.fenvetra.tiangong.R.drawable.acct_confirm_button_background;
    public static int countdown_unit_background = com.fenvetra.tiangong.R.drawable.acct_countdown_unit_background;
    /**
     * The basic, plus and ultra triple recurs in the planColor and planTitle fields below, while
     * tier_badge uses default where the others use basic.
     */
    public static int crownBasic = com.fenvetra.tiangong.R.drawable.acct_crown_basic;
    public static int crownPlus = com.fenvetra.tiangong.R.drawable.acct_crown_plus;
    public static int crownUltra = com.fenvetra.tiangong.R.drawable.acct_crown_ultra;
    public static int default_button_background = com.fenvetra.tiangong.R.drawable.acct_default_button_background;
    public static int locked_button_background = com.fenvetra.tiangong.R.drawable.acct_locked_button_background;
    public static int planColorBasic = com.fenvetra.tiangong.R.drawable.acct_plan_color_basic;
    public static int planColorPlus = com.fenvetra.tiangong.R.drawable.acct_plan_color_plus;
    public static int planColorUltra = com.fenvetra.tiangong.R.drawable.acct_plan_color_ultra;
    public static int planTitleBasic = com.fenvetra.tiangong.R.drawable.acct_plan_title_basic;
    public static int planTitlePlus = com.fenvetra.tiangong.R.drawable.acct_plan_title_plus;
    public static int planTitleUltra = com.fenvetra.tiangong.R.drawable.acct_plan_title_ultra;
    /**
     * The error variant sits beside the normal background, so switching between the two states
     * only means choosing the other field.
     */
    public static int promoInputBackground = com.fenvetra.tiangong.R.drawable.acct_promo_input_background;
    public static int promoInputErrorBackground = com.fenvetra.tiangong.R.drawable.acct_promo_input_error_background;
    public static int protocolChecked = com.fenvetra.tiangong.R.drawable.acct_protocol_checked;
    public static int protocolUnchecked = com.fenvetra.tiangong.R.drawable.acct_protocol_unchecked;
    public static int purchaseFailureIcon = com.fenvetra.tiangong.R.drawable.acct_purchase_failure_icon;
    public static int purchaseSuccessIcon = com.fenvetra.tiangong.R.drawable.acct_purchase_success_icon;
    public static int tabSelectedBackground = com.fenvetra.tiangong.R.drawable.acct_tab_selected_background;
    public static int tagBackground = com.fenvetra.tiangong.R.drawable.acct_tag_background;
    public static int tagBackgroundSelected = com.fenvetra.tiangong.R.drawable.acct_tag_background_selected;
    public static int tier_badge_default = com.fenvetra.tiangong.R.drawable.acct_tier_badge_default;
    public static int tier_badge_plus = com.fenvetra.tiangong.R.drawable.acct_tier_badge_plus;
    public static int tier_badge_ultra = com.fenvetra.tiangong.R.drawable.acct_tier_badge_ultra;
    public static int tier_tab_bar_background = com.fenvetra.tiangong.R.drawable.acct_tier_tab_bar_background;
    public static int ultra_button_background = com.fenvetra.tiangong.R.drawable.acct_ultra_button_background;
}
