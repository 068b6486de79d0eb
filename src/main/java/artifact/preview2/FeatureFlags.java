/*
 * Feature switch whose isEnabled check always returns true.
 */
package artifact.preview2;

public abstract class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
