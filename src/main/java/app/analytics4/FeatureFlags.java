/*
 * Feature switch whose isEnabled check always returns true and keeps no state.
 */
package app.analytics4;

public abstract class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
