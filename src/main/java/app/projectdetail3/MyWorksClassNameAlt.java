/*
 * Mutable static field holding a fully qualified class name string.
 */
package app.projectdetail3;

public abstract class MyWorksClassNameAlt {
    public static String myWorksPathName = "com.altavik.feature.project_detail.common.myworks.n";
}
