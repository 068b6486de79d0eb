/*
 * Holds drawable resource ids as static int fields on an abstract class, read as
 * SettingItemType.PROFILE and so on. The class cannot be instantiated directly.
 */
package types;

/**
 * Icons of the settings rows (drawables in res/drawable/acct_setting_*.xml).
 */
public abstract class SettingItemType {
    /**
     * These fields are not final, so they are not compile-time constants. Java switch case labels
     * cannot use them, and each value is copied from the R class when SettingItemType is
     * initialised.
     */
    public static int PROFILE = com.fenvetra.tiangong.R.drawable.acct_setting_profile;
    public static int PREFERENCE = com.fenvetra.tiangong.R.drawable.acct_setting_preference;
    public static int SUPPORT = com.fenvetra.tiangong.R.drawable.acct_setting_support;
    public static int PRIVACY = com.fenvetra.tiangong.R.drawable.acct_setting_privacy;
    public static int USER_AGREEMENT = com.fenvetra.tiangong.R.drawable.acct_setting_user_agreement;
    public static int UPDATE = com.fenvetra.tiangong.R.drawable.acct_setting_update;
    public static int MINOR_MODE = com.fenvetra.tiangong.R.drawable.acct_setting_minor_mode;
    public static int INVOICE = com.fenvetra.tiangong.R.drawable.acct_setting_invoice;
    public static int AI_BEIAN = com.fenvetra.tiangong.R.drawable.acct_setting_ai_beian;
    public static int APP_BEIAN = com.fenvetra.tiangong.R.drawable.acct_setting_app_beian;
    public static int ACCOUNT = com.fenvetra.tiangong.R.drawable.acct_setting_account;
    public static int DELETE_ACCOUNT = com.fenvetra.tiangong.R.drawable.acct_setting_delete_account;
    public static int FOLLOW_SYSTEM_ICON = com.fenvetra.tiangong.R.drawable.acct_setting_follow_system_icon;
    public static int LIGHT_ICON = com.fenvetra.tiangong.R.drawable.acct_setting_light_icon;
    public static int DARK_ICON = com.fenvetra.tiangong.R.drawable.acct_setting_dark_icon;
}
