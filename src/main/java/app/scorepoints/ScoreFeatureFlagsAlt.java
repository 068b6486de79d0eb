/*
 * Alternate flag check whose method returns true unconditionally.
 */
package app.scorepoints;

public abstract class ScoreFeatureFlagsAlt {
    public static boolean isScoreAltEnabled() {
        return true;
    }
}
