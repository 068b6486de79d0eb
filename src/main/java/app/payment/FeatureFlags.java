/*
 * isCreditsEnabled always returns true; it consults no state.
 */
package app.payment;

public abstract class FeatureFlags {
    public static boolean isCreditsEnabled() {
        return true;
    }
}
