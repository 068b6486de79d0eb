/*
 * Holds one route name string in a public, non-final static field; it has the same value as
 * MessageDeepLinks.
 */
package app.message;

public abstract class MessageRouteConstants {
    public static String routeName = "com.altavik.feature.message.a";
}
