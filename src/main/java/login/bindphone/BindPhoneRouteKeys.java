/*
 * Holds a route path string in a public, mutable static field.
 */
package login.bindphone;

public abstract class BindPhoneRouteKeys {
    public static String path = "com.altavik.feature.login.cn.bindphone.a";
}
