/*
 * Holds one route name string in a public, non-final static field; it has the same value as
 * MyWorksRouteConstants.
 */
package app.quamevik;

public abstract class MyWorksDeepLinks {
    public static String routeName = "com.altavik.feature.project_detail.common.myworks.legacy.b";
}
