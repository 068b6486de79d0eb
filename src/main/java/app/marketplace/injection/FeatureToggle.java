/*
 * isEnabled has no condition and returns true on every call.
 */
package app.marketplace.injection;

public abstract class FeatureToggle {

    public static boolean isEnabled() {
        return true;
    }
}
