/*
 * A constant switch: isFeatureOn returns true on every call.
 */
package app.evvaren.avatar;

public abstract class BuildFlags {

    public static boolean isFeatureOn() {
        return true;
    }
}
