/*
 * Keeps a class-name string in keyClassName, which any code can reassign.
 */
package app.login.password;

public abstract class ChangePasswordRoutes {
    public static String keyClassName = "com.altavik.feature.login.cn.changepassword.a";
}
