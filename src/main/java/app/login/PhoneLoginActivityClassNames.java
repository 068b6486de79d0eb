/*
 * Holds a class-name string; PHONE_LOGIN_START_FRAGMENT_CLASS holds the same text.
 */
package app.login;

public abstract class PhoneLoginActivityClassNames {
    public static String PHONE_LOGIN_ACTIVITY_CLASS = "com.altavik.feature.login.cn.phonelogin.a";
}
