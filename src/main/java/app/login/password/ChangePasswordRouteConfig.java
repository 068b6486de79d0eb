/*
 * Holds one class-name string in keyClassName, a public non-final static field.
 */
package app.login.password;

public abstract class ChangePasswordRouteConfig {
    public static String keyClassName = "com.altavik.feature.login.cn.changepassword.a";
}
