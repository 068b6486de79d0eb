/*
 * Holds a public static score route-name string that callers can reassign.
 */
package app.scorepoints;

public abstract class ScoreRouteA {
    public static String scoreRouteName = "yk.y";
}
