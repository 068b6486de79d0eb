/*
 * isEnabled returns true unconditionally; no flag is stored or read.
 */
package app.official.detail;

public abstract class FeatureToggle {
    public static boolean isEnabled() {
        return true;
    }
}
