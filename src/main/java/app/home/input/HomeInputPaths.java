/*
 * Holds the same string as HomeInputRoutes, in a static field that can be reassigned.
 */
package app.home.input;

public abstract class HomeInputPaths {

    public static String homeInputPath = "com.altavik.feature.home_input.b";
}
