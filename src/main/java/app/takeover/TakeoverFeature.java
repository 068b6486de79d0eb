/*
 * Reports the takeover feature as enabled; isEnabled returns true unconditionally.
 */
package app.takeover;

public abstract class TakeoverFeature {
    public static boolean isEnabled() {
        return true;
    }
}
