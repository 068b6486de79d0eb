/*
 * Holds a mutable static record route-name string, open to reassignment.
 */
package app.scorepoints;

public abstract class ScoreRecordRouteN {

    public static String recordRouteName = "yk.m";
}
