/*
 * Holds a package-name string in a public static field that any code may reassign.
 */
package app.projectdetail.mcp;

public abstract class McpActivityPackageConfig {
    public static String packageName = "com.altavik.feature.project_detail.chatv2.mcp_legacy.k";
}
