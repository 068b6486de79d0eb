/*
 * Holds a mutable static route-name string that callers can read or reassign.
 */
package app.scorepoints;

public abstract class ScoreRecordRouteM {
    public static String recordRouteName = "yk.m";
}
