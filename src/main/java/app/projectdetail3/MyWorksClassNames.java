/*
 * Holds the same class-name string as MyWorksClassNameAlt, also mutable.
 */
package app.projectdetail3;

public abstract class MyWorksClassNames {
    public static String myWorksFragmentName = "com.altavik.feature.project_detail.common.myworks.n";
}
