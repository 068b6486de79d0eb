/*
 * Holds the same route string as EmailLoginRoute in its own reassignable field.
 */
package emaillogin;

public abstract class EmailLoginRouteAlt {

    public static String route = "com.altavik.feature.login.email.a";
}
