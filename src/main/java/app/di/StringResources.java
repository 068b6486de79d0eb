/*
 * Holds string ids as mutable static ints, each named res_ plus its value in hex (0x7f13117d is
 * 2131956093). The five privacy sheet aliases repeat res_7f13117d and res_7f13117f through
 * res_7f131182, and res_7f1305ca has no alias.
 */
package app.di;

public abstract class StringResources {

    public static int res_7f1305ca = 2131953098;

    public static int res_7f13117d = 2131956093;

    public static int res_7f13117f = 2131956095;

    public static int res_7f131180 = 2131956096;

    public static int res_7f131181 = 2131956097;

    public static int res_7f131182 = 2131956098;

    // The privacy sheet's message pieces, by the names PrivacyDialog reads.
    public static int privacyDialogPrefix = 2131956093;
    public static int privacyDialogConjunction = 2131956095;
    public static int privacyDialogSuffix = 2131956096;
    public static int userAgreement = 2131956097;
    public static int privacyPolicy = 2131956098;
}
