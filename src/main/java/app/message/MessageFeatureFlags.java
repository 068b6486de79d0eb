/*
 * isEnabled reads no state and always returns true, so every check of this flag passes.
 */
package app.message;

public abstract class MessageFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
