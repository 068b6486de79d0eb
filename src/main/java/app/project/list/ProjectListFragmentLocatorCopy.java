/*
 * Holds the same class-name string as ProjectListFragmentLocator, but in a separate field that can
 * be reassigned on its own.
 */
package app.project.list;

public abstract class ProjectListFragmentLocatorCopy {

    public static String className = "com.altavik.feature.project.list.l";
}
