/*
 * isEnabled reads no state and always returns true, so every check of this flag passes.
 */
package app.subscription;

public abstract class SubscriptionFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
