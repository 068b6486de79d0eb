/*
 * Holds one fully qualified class name in a non-final static string.
 */
package app.analytics4;

/**
 * 项目详情相关类的全限定名
 */
public abstract class ProjectDetailClassNames {
    public static String className = "com.altavik.feature.project_detail.code_native.c";
}
