package app.di;

/**
 * Each value is the hexadecimal number in its name. For example, 0x7f0a019e is 2131362206.
 */
public abstract class IdResources {

    public static int res_7f0a019e = 2131362206;

    public static int res_7f0a019f = 2131362207;

    public static int res_7f0a0b29 = 2131364649;

    public static int res_7f0a0bc7 = 2131364807;

    // The privacy sheet's views (layout privacy_dialog), by the names PrivacyDialog reads.
    public static int btnAgree = 2131362206;
    public static int btnDisagree = 2131362207;
    public static int scrollContent = 2131364649;
    public static int tvMessage = 2131364807;
}
