/*
 * isEnabled ignores all state and always returns true; there is no condition under which it
 * reports the feature as disabled.
 */
package app.feature;

public abstract class ComponentFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
