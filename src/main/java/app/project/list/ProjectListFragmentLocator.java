/*
 * Holds a public static class-name string that any code may reassign.
 */
package app.project.list;

public abstract class ProjectListFragmentLocator {

    public static String className = "com.altavik.feature.project.list.l";
}
