/*
 * Holds one mutable static string, the same value that CreditsRouteB holds.
 */
package app.payment;

public abstract class CreditsRouteA {
    public static String creditsRouteA = "com.altavik.feature.payment.credits.a";
}
