/*
 * Holds the same string as HomeInputPaths; neither field is final, so the two copies can drift
 * apart.
 */
package app.home.input;

public abstract class HomeInputRoutes {

    public static String homeInputRoute = "com.altavik.feature.home_input.b";
}
