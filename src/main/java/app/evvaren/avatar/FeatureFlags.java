/*
 * isEnabled has no condition and returns true on every call.
 */
package app.evvaren.avatar;

public abstract class FeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
