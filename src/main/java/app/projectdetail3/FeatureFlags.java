/*
 * isEnabled is hard-coded to true and checks no condition.
 */
package app.projectdetail3;

public abstract class FeatureFlags {
    public static boolean isEnabled() { return true; }
}
