/*
 * Holds one mutable static string, the same value that CreditsRouteA holds.
 */
package app.payment;

public abstract class CreditsRouteB {
    public static String creditsRouteB = "com.altavik.feature.payment.credits.a";
}
