/*
 * isEnabled returns true on every call, and no state can change it.
 */
package app.settings2;

public abstract class FeatureToggles {

    public static boolean isEnabled() {
        return true;
    }
}
