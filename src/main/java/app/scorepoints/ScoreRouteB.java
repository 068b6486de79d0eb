/*
 * Holds a reassignable static score route-name string for other code.
 */
package app.scorepoints;

public abstract class ScoreRouteB {

    public static String scoreRouteName = "yk.y";
}
