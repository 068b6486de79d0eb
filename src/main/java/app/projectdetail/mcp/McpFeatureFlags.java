/*
 * isEnabled has no condition and returns true on every call.
 */
package app.projectdetail.mcp;

public abstract class McpFeatureFlags {
    public static boolean isEnabled() { return true; }
}
