/*
 * Holds string resource ids in public static int fields that are not final, so callers read them
 * at run time and any code can reassign them for every later reader. The hex-named fields carry
 * literal numbers, and no literal value appears twice among them. The named fields copy their ids
 * from R when the class is initialized, so they follow whatever R holds in the build.
 */
package app.settings2;

public abstract class StringIds {
    /**
     * The literal ids in this first run ascend but are not contiguous. string_7f131944 holds
     * 2131958084 and the next field holds 2131958086, so 2131958085 has no field in this class.
     */
    public static int string_7f13193f = 2131958079;
    public static int string_7f131940 = 2131958080;
    public static int string_7f131941 = 2131958081;
    public static int string_7f131942 = 2131958082;
    public static int string_7f131943 = 2131958083;
    public static int string_7f131944 = 2131958084;
    public static int string_7f131946 = 2131958086;
    public static int string_7f131947 = 2131958087;
    public static int string_7f131948 = 2131958088;
    public static int string_7f131949 = 2131958089;
    /**
     * Another gap: the run above ends at 2131958089 and this one restarts at 2131958092, so
     * 2131958090 and 2131958091 have no field.
     */
    public static int string_7f13194c = 2131958092;
    public static int string_7f13194d = 2131958093;
    public static int string_7f13194e = 2131958094;
    public static int string_7f13194f = 2131958095;
    public static int string_7f131950 = 2131958096;
    /**
     * A separate run of literal ids starts here. Between the fields that follow, 2131959074 and
     * 2131959076 are skipped.
     */
    public static int string_7f131d1f = 2131959071;
    public static int string_7f131d20 = 2131959072;
    public static int string_7f131d21 = 2131959073;
    public static int string_7f131d23 = 2131959075;
    public static int string_7f131d25 = 2131959077;
    public static int string_7f131d26 = 2131959078;
    /**
     * Five consecutive ids, 2131960281 to 2131960285. The same range continues further down,
     * interleaved with a lower range.
     */
    public static int string_7f1321d9 = 2131960281;
    public static int string_7f1321da = 2131960282;
    public static int string_7f1321db = 2131960283;
    public static int string_7f1321dc = 2131960284;
    public static int string_7f1321dd = 2131960285;
    /**
     * From here to string_7f1321ec the fields alternate between two ranges, so field order does
     * not follow numeric order. This field holds 2131953658, yet the next holds 2131960286.
     */
    public static int string_7f1307fa = 2131953658;
    public static int string_7f1321de = 2131960286;
    public static int string_7f1307fe = 2131953662;
    public static int string_7f1321df = 2131960287;
    public static int string_7f131908 = 2131958024;
    /**
     * The upper range jumps from 2131960287 to 2131960292 here, so the four ids between them have
     * no field.
     */
    public static int string_7f1321e4 = 2131960292;
    public static int string_7f13190e = 2131958030;
    public static int string_7f1321e5 = 2131960293;
    public static int string_7f13190f = 2131958031;
    public static int string_7f1321e6 = 2131960294;
    public static int string_7f131910 = 2131958032;
    public static int string_7f1321e7 = 2131960295;
    public static int string_7f131911 = 2131958033;
    public static int string_7f1321e8 = 2131960296;
    public static int string_7f131912 = 2131958034;
    public static int string_7f1321e9 = 2131960297;
    public static int string_7f131914 = 2131958036;
    public static int string_7f1321ea = 2131960298;
    public static int string_7f131919 = 2131958041;
    public static int string_7f1321eb = 2131960299;
    public static int string_7f131924 = 2131958052;
    public static int string_7f1321ec = 2131960300;
    /**
     * From here the literal ids ascend again and end at 2131958078, just below the first field's
     * 2131958079. This last run and the first therefore meet without overlapping.
     */
    public static int string_7f13192b = 2131958059;
    public static int string_7f13192d = 2131958061;
    public static int string_7f131930 = 2131958064;
    public static int string_7f131931 = 2131958065;
    public static int string_7f131932 = 2131958066;
    public static int string_7f131933 = 2131958067;
    public static int string_7f131934 = 2131958068;
    public static int string_7f131937 = 2131958071;
    public static int string_7f131938 = 2131958072;
    public static int string_7f131939 = 2131958073;
    public static int string_7f13193a = 2131958074;
    public static int string_7f13193b = 2131958075;
    public static int string_7f13193c = 2131958076;
    public static int string_7f13193d = 2131958077;
    public static int string_7f13193e = 2131958078;

    /** Names the settings screens read; their ids come from R. */
    public static int invoice = com.fenvetra.tiangong.R.string.acct_setting_invoice;
    /**
     * Each named field copies its R id during class initialization; reassigning one here changes
     * only this copy, not R.
     */
    public static int action_unavailable = com.fenvetra.tiangong.R.string.acct_setting_action_unavailable;
    /**
     * These three and the update fields after them read R names with the acct_setting_ prefix,
     * like invoice above.
     */
    public static int minorModeTitle = com.fenvetra.tiangong.R.string.acct_setting_minor_mode_title;
    public static int minorModeOn = com.fenvetra.tiangong.R.string.acct_setting_minor_mode_on;
    public static int minorModeOff = com.fenvetra.tiangong.R.string.acct_setting_minor_mode_off;
    public static int updateDownloadedTitle = com.fenvetra.tiangong.R.string.acct_setting_update_downloaded_title;
    public static int updateDownloadProgress = com.fenvetra.tiangong.R.string.acct_setting_update_download_progress;
    /**
     * From here the R names use only the acct_ prefix. The fields follow the alphabetical order of
     * those names, from acct_auth_failed to acct_weixin_unavailable, so a new entry goes where its
     * R name sorts.
     */
    public static int authFailed = com.fenvetra.tiangong.R.string.acct_auth_failed;
    public static int bind = com.fenvetra.tiangong.R.string.acct_bind;
    public static int bindAccount = com.fenvetra.tiangong.R.string.acct_bind_account;
    public static int bindCodeTitle = com.fenvetra.tiangong.R.string.acct_bind_code_title;
    public static int bindFailed = com.fenvetra.tiangong.R.string.acct_bind_failed;
    public static int bindUnsupported = com.fenvetra.tiangong.R.string.acct_bind_unsupported;
    public static int changePassword = com.fenvetra.tiangong.R.string.acct_change_password;
    public static int codeResend = com.fenvetra.tiangong.R.string.acct_code_resend;
    public static int codeResendCountdown = com.fenvetra.tiangong.R.string.acct_code_resend_countdown;
    public static int codeSentTo = com.fenvetra.tiangong.R.string.acct_code_sent_to;
    /**
     * The confirm, create, disable, new, reset and plain PIN entries are scattered through the
     * block, because the ordering is by R name and not by screen.
     */
    public static int confirmPinHint = com.fenvetra.tiangong.R.string.acct_confirm_pin_hint;
    public static int confirmPinTitle = com.fenvetra.tiangong.R.string.acct_confirm_pin_title;
    public static int createPinTitle = com.fenvetra.tiangong.R.string.acct_create_pin_title;
    public static int disableAction = com.fenvetra.tiangong.R.string.acct_disable_action;
    public static int disablePinHint = com.fenvetra.tiangong.R.string.acct_disable_pin_hint;
    public static int disablePinTitle = com.fenvetra.tiangong.R.string.acct_disable_pin_title;
    public static int feedbackCharCount = com.fenvetra.tiangong.R.string.acct_feedback_char_count;
    public static int guardianUnbound = com.fenvetra.tiangong.R.string.acct_guardian_unbound;
    public static int guardianVerifyTips = com.fenvetra.tiangong.R.string.acct_guardian_verify_tips;
    public static int guardianVerifyTitle = com.fenvetra.tiangong.R.string.acct_guardian_verify_title;
    public static int invalidCode = com.fenvetra.tiangong.R.string.acct_invalid_code;
    public static int invalidPhone = com.fenvetra.tiangong.R.string.acct_invalid_phone;
    public static int invalidPin = com.fenvetra.tiangong.R.string.acct_invalid_pin;
    public static int loadFailed = com.fenvetra.tiangong.R.string.acct_load_failed;
    /**
     * minorModeDisabled and minorModeEnabled read different R names from minorModeOff and
     * minorModeOn above, so editing one of these texts leaves the other pair as it is.
     */
    public static int minorModeDisabled = com.fenvetra.tiangong.R.string.acct_minor_mode_disabled;
    public static int minorModeEnabled = com.fenvetra.tiangong.R.string.acct_minor_mode_enabled;
    public static int minorModeGuideAgreement = com.fenvetra.tiangong.R.string.acct_minor_mode_guide_agreement;
    public static int newPinHint = com.fenvetra.tiangong.R.string.acct_new_pin_hint;
    public static int nextAction = com.fenvetra.tiangong.R.string.acct_next_action;
    public static int nickFormat = com.fenvetra.tiangong.R.string.acct_nick_format;
    public static int operationDone = com.fenvetra.tiangong.R.string.acct_operation_done;
    public static int overviewTitle = com.fenvetra.tiangong.R.string.acct_overview_title;
    public static int passwordResetDone = com.fenvetra.tiangong.R.string.acct_password_reset_done;
    public static int phoneResendCountdown = com.fenvetra.tiangong.R.string.acct_phone_resend_countdown;
    public static int phoneSendCode = com.fenvetra.tiangong.R.string.acct_phone_send_code;
    public static int pinHint = com.fenvetra.tiangong.R.string.acct_pin_hint;
    public static int pinMismatch = com.fenvetra.tiangong.R.string.acct_pin_mismatch;
    public static int privacyLink = com.fenvetra.tiangong.R.string.acct_privacy_link;
    public static int qqUnavailable = com.fenvetra.tiangong.R.string.acct_qq_unavailable;
    public static int resetPinConfirmTitle = com.fenvetra.tiangong.R.string.acct_reset_pin_confirm_title;
    public static int resetPinTitle = com.fenvetra.tiangong.R.string.acct_reset_pin_title;
    public static int serviceUnavailable = com.fenvetra.tiangong.R.string.acct_service_unavailable;
    public static int supportAppTitle = com.fenvetra.tiangong.R.string.acct_support_app_title;
    /**
     * The unbind entries sort together after acct_unbind itself: action, code title, the four
     * confirm strings, then failed, succeeded and tips.
     */
    public static int unbind = com.fenvetra.tiangong.R.string.acct_unbind;
    public static int unbindAction = com.fenvetra.tiangong.R.string.acct_unbind_action;
    public static int unbindCodeTitle = com.fenvetra.tiangong.R.string.acct_unbind_code_title;
    public static int unbindConfirmCancel = com.fenvetra.tiangong.R.string.acct_unbind_confirm_cancel;
    public static int unbindConfirmMessage = com.fenvetra.tiangong.R.string.acct_unbind_confirm_message;
    public static int unbindConfirmOk = com.fenvetra.tiangong.R.string.acct_unbind_confirm_ok;
    public static int unbindConfirmTitle = com.fenvetra.tiangong.R.string.acct_unbind_confirm_title;
    public static int unbindFailed = com.fenvetra.tiangong.R.string.acct_unbind_failed;
    public static int unbindSucceeded = com.fenvetra.tiangong.R.string.acct_unbind_succeeded;
    public static int unbindTips = com.fenvetra.tiangong.R.string.acct_unbind_tips;
    /**
     * The two link fields, privacyLink and userAgreementLink, are far apart because their R names
     * sort far apart.
     */
    public static int userAgreementLink = com.fenvetra.tiangong.R.string.acct_user_agreement_link;
    public static int weiboUnavailable = com.fenvetra.tiangong.R.string.acct_weibo_unavailable;
    public static int weixinUnavailable = com.fenvetra.tiangong.R.string.acct_weixin_unavailable;
}
