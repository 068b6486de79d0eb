/*
 * Holds one route name string in a public, non-final static field that any code can reassign; it
 * has the same value as ComponentRouteConstants.
 */
package app.feature;

public abstract class ComponentDeepLinks {
    public static String routeName = "am.j";
}
