/*
 * isEnabled ignores all state and returns true on every call.
 */
package app.artifact6;

public abstract class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
