/*
 * isEnabled returns true unconditionally; no flag is stored or read.
 */
package app.artifact3;

public abstract class ArtifactFeatureToggle {
    public static boolean isEnabled() {
        return true;
    }
}
