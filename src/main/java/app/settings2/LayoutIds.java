/*
 * Holds layout resource ids in public static int fields that are not final, so readers get the
 * current value and any code can reassign it. The hex-named fields hold literal numbers. Each
 * field in the named group repeats one of those numbers, and the last group reads its ids from R
 * when the class is initialized.
 */
package app.settings2;

public abstract class LayoutIds {
    /**
     * The literal values are not in numeric order: this first run holds 2131558893 to 2131558897,
     * and the fields after it drop back to 2131558428.
     */
    public static int layout_7f0d01ed = 2131558893;
    public static int layout_7f0d01ee = 2131558894;
    public static int layout_7f0d01ef = 2131558895;
    public static int layout_7f0d01f0 = 2131558896;
    public static int layout_7f0d01f1 = 2131558897;
    public static int layout_7f0d001c = 2131558428;
    /**
     * Eleven hex-named fields have no named twin, this one included: no named field holds
     * 2131558430.
     */
    public static int layout_7f0d001e = 2131558430;
    public static int layout_7f0d0027 = 2131558439;
    public static int layout_7f0d002b = 2131558443;
    public static int layout_7f0d0033 = 2131558451;
    public static int layout_7f0d0037 = 2131558455;
    public static int layout_7f0d0038 = 2131558456;
    public static int layout_7f0d004c = 2131558476;
    public static int layout_7f0d0058 = 2131558488;
    public static int layout_7f0d0059 = 2131558489;
    public static int layout_7f0d005b = 2131558491;
    public static int layout_7f0d008d = 2131558541;
    public static int layout_7f0d008e = 2131558542;
    public static int layout_7f0d00ba = 2131558586;
    public static int layout_7f0d01ad = 2131558829;
    public static int layout_7f0d01ae = 2131558830;
    public static int layout_7f0d01bd = 2131558845;
    public static int layout_7f0d01bf = 2131558847;
    public static int layout_7f0d01c0 = 2131558848;
    public static int layout_7f0d01c1 = 2131558849;
    public static int layout_7f0d01c2 = 2131558850;
    public static int layout_7f0d01c3 = 2131558851;
    public static int layout_7f0d01c4 = 2131558852;
    public static int layout_7f0d01c5 = 2131558853;
    public static int layout_7f0d01db = 2131558875;
    public static int layout_7f0d01ec = 2131558892;
    /**
     * Each of the twenty named fields from here shares its value with a hex-named field. For
     * example, action_item and layout_7f0d001c both hold 2131558428. They are separate variables,
     * so reassigning one leaves its twin unchanged.
     */
    public static int action_item = 2131558428;
    public static int caption_frame = 2131558439;
    public static int card_item = 2131558443;
    public static int cover_item = 2131558455;
    public static int detailLayout = 2131558456;
    public static int detail_card = 2131558488;
    public static int editForm = 2131558489;
    public static int errorLoading = 2131558541;
    public static int item = 2131558586;
    public static int loading = 2131558829;
    public static int profileHeader = 2131558845;
    public static int profileItem = 2131558847;
    public static int progress_item = 2131558849;
    public static int scrollContent = 2131558851;
    public static int settings = 2131558852;
    public static int settingsLayout = 2131558875;
    public static int stats_item = 2131558892;
    public static int summary_item = 2131558894;
    public static int supportType = 2131558895;
    public static int updateDialog = 2131558897;

    /** Layouts with no number here; their ids come from R. */
    public static int minorModeItem = com.fenvetra.tiangong.R.layout.setting_minor_mode_item;
    /**
     * Unlike the literal fields above, these take whatever ids R holds in the build, so they need
     * no edit here when resources are renumbered. They can still be reassigned like the rest.
     */
    public static int updateUpgradeDialog = com.fenvetra.tiangong.R.layout.update_upgrade_dialog;
    public static int activityTakeoverSetting = com.fenvetra.tiangong.R.layout.activity_takeover_setting;
    /**
     * The field name and the R name differ here (setting_close_account_sheet), so search by the R
     * name when tracing where this layout is used.
     */
    public static int accountItem = com.fenvetra.tiangong.R.layout.setting_close_account_sheet;
    public static int activityMinorMode = com.fenvetra.tiangong.R.layout.activity_minor_mode;
    public static int minorModeHomeGuide = com.fenvetra.tiangong.R.layout.setting_minor_mode_home_guide;
    public static int minorModeProtocolSheet = com.fenvetra.tiangong.R.layout.setting_minor_mode_protocol_sheet;
    public static int minorModeOverview = com.fenvetra.tiangong.R.layout.setting_minor_mode_overview;
    public static int minorModeBindPhone = com.fenvetra.tiangong.R.layout.setting_minor_mode_bind_phone;
    public static int minorModeCode = com.fenvetra.tiangong.R.layout.setting_minor_mode_code;
    public static int minorModePin = com.fenvetra.tiangong.R.layout.setting_minor_mode_pin;
}
