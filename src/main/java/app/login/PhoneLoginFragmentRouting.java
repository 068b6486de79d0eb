package app.login;

/**
 * Same value as PHONE_LOGIN_FRAGMENT_ROUTE_NAME; the non-final field can be reassigned.
 */
public abstract class PhoneLoginFragmentRouting {
    public static String PHONE_LOGIN_FRAGMENT_ROUTE = "com.altavik.feature.login.cn.phonelogin.b";
}
