/*
 * Holds one route string in a public static field that stays reassignable.
 */
package emaillogin;

public abstract class EmailLoginRoute {

    public static String route = "com.altavik.feature.login.email.a";
}
