/*
 * Holds the same path string as BindPhoneRouteKeys, also public and mutable.
 */
package login.bindphone;

public abstract class BindPhoneRoutes {
    public static String path = "com.altavik.feature.login.cn.bindphone.a";
}
