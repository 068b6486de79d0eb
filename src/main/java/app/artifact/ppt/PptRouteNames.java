/*
 * Holds a mutable static route string, the same value that PptRouteNamesAlt holds.
 */
package app.artifact.ppt;

public abstract class PptRouteNames {

    public static String pptRoute = "hs.u";
}
