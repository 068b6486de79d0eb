/*
 * Flag check whose single method unconditionally returns true.
 */
package app.scorepoints;

public abstract class ScoreFeatureFlags {
    public static boolean isScoreEnabled() {
        return true;
    }
}
