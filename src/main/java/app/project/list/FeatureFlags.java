/*
 * Reports a feature check whose answer is hard-coded to true.
 */
package app.project.list;

public abstract class FeatureFlags {

    public static boolean isEnabled() {
        return true;
    }
}
