/*
 * Holds the same class name string as ProjectDetailClassNames, also non-final.
 */
package app.analytics4;

/**
 * 项目详情相关类的全限定名
 */
public abstract class ProjectDetailRouteNames {
    public static String className = "com.altavik.feature.project_detail.code_native.c";
}
