package app.login;

/**
 * Holds the same string as PHONE_LOGIN_ACTIVITY_CLASS; the field isn't final.
 */
public abstract class PhoneLoginFragmentClassNames {
    public static String PHONE_LOGIN_START_FRAGMENT_CLASS = "com.altavik.feature.login.cn.phonelogin.a";
}
