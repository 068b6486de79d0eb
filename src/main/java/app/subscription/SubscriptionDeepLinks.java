/*
 * Holds one route name string in a public, non-final static field; it has the same value as
 * SubscriptionRouteConstants.
 */
package app.subscription;

public abstract class SubscriptionDeepLinks {
    public static String routeName = "com.altavik.feature.payment.subscription.e";
}
