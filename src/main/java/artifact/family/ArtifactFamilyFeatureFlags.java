/*
 * Reports the feature as enabled, because isEnabled always returns true.
 */
package artifact.family;

public abstract class ArtifactFamilyFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
