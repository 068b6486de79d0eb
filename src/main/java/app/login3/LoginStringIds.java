/*
 * Collects string resource ids for the login screens as public static ints. Most values are
 * written out as literal numbers. The resend, send, social-login, sytaRex, terms and
 * unexpected-error entries instead take their values from the R class, so they follow whatever id
 * the named string receives.
 */
package app.login3;

public abstract class LoginStringIds {
    /**
     * None of these fields is final, so an assignment anywhere in the program changes the id that
     * every later reader gets.
     */
    public static int registerPasswordHint = 2131957610;
    public static int agreeButton = 2131955959;
    public static int agreementAnd = 2131955960;
    public static int agreementPrefix = 2131955961;
    public static int agreementSuffix = 2131955964;
    public static int agreementTitle = 2131957576;
    public static int appNotInstalled = 2131957578;
    public static int changePasswordSuccess = 2131957579;
    /**
     * countdownFormat and the R-backed countdown entries further down are distinct fields with
     * their own values, so updating one does not affect the others.
     */
    public static int countdownFormat = 2131957580;
    public static int genericError = 2131957582;
    public static int invalidCode = 2131957583;
    public static int invalidCodeError = 2131957585;
    public static int invalidPassword = 2131957586;
    public static int invalidPhone = 2131957588;
    /**
     * invalidPhone and invalidPhoneError hold different ids, as do invalidCode and
     * invalidCodeError, and passwordMismatch and passwordMismatchError, so pick the field that
     * names the exact resource wanted.
     */
    public static int invalidPhoneError = 2131957590;
    public static int loginButton = 2131957591;
    public static int otherPhoneLogin = 2131957592;
    public static int passwordFormatError = 2131957593;
    public static int passwordHint = 2131957594;
    public static int passwordMismatch = 2131957595;
    public static int passwordMismatchError = 2131957596;
    public static int privacyHint = 2131957597;
    public static int privacyOneName = 2131957598;
    public static int privacyPolicy = 2131957599;
    public static int privacyPrefix = 2131957601;
    public static int privacySuffix = 2131957602;
    public static int privacyTwoName = 2131957603;

    /**
     * Resources the code names that have no number here; their ids come from R.
     */
    public static int resendCode = com.fenvetra.tiangong.R.string.login_resend_code;
    /**
     * resendCodeCountdown, resendCountdown and resendCountdownFormat each point at a different R
     * entry, even though their names overlap.
     */
    public static int resendCodeCountdown = com.fenvetra.tiangong.R.string.login_resend_code_countdown;
    public static int resendCodeText = com.fenvetra.tiangong.R.string.login_resend_code_text;
    public static int resendCountdown = com.fenvetra.tiangong.R.string.login_resend_countdown;
    public static int resendCountdownFormat = com.fenvetra.tiangong.R.string.login_resend_countdown_format;
    /**
     * sendCode and sendCodeText are likewise two separate R entries, not aliases of one string.
     */
    public static int sendCode = com.fenvetra.tiangong.R.string.login_send_code;
    public static int sendCodeText = com.fenvetra.tiangong.R.string.login_send_code_text;
    public static int socialLoginFailed = com.fenvetra.tiangong.R.string.login_social_login_failed;
    public static int sytaRexFailed = com.fenvetra.tiangong.R.string.login_syta_rex_failed;
    public static int termsOfService = com.fenvetra.tiangong.R.string.login_terms_of_service;
    public static int unexpectedError = com.fenvetra.tiangong.R.string.login_unexpected_error;
}
