package app.login;

/**
 * Holds the same string as PHONE_LOGIN_FRAGMENT_ROUTE; either may be reassigned.
 */
public abstract class PhoneLoginFragmentRouteNames {
    public static String PHONE_LOGIN_FRAGMENT_ROUTE_NAME = "com.altavik.feature.login.cn.phonelogin.b";
}
