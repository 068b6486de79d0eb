/*
 * Holds one route name string in a public, non-final static field; it has the same value as
 * SubscriptionDeepLinks.
 */
package app.subscription;

public abstract class SubscriptionRouteConstants {
    public static String routeName = "com.altavik.feature.payment.subscription.e";
}
