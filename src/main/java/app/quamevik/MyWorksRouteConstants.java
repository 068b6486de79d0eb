/*
 * Holds one route name string in a public, non-final static field; it has the same value as
 * MyWorksDeepLinks.
 */
package app.quamevik;

public abstract class MyWorksRouteConstants {
    public static String routeName = "com.altavik.feature.project_detail.common.myworks.legacy.b";
}
