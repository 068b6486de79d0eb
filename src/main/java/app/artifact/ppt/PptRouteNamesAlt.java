/*
 * Holds a mutable static route string, equal to the one in PptRouteNames.
 */
package app.artifact.ppt;

public abstract class PptRouteNamesAlt {
    public static String pptRouteAlt = "hs.u";
}
