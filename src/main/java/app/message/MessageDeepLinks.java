/*
 * Holds one route name string in a public, non-final static field; it has the same value as
 * MessageRouteConstants.
 */
package app.message;

public abstract class MessageDeepLinks {
    public static String routeName = "com.altavik.feature.message.a";
}
