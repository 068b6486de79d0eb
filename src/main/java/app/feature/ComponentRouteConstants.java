/*
 * Holds one route name string in a public, non-final static field; it has the same value as
 * ComponentDeepLinks.
 */
package app.feature;

public abstract class ComponentRouteConstants {
    public static String routeName = "am.j";
}
