/*
 * Reports whether the PPT feature is on; the answer is always true.
 */
package app.artifact.ppt;

public abstract class PptFeatureFlags {

    public static boolean isPptEnabled() {
        return true;
    }
}
