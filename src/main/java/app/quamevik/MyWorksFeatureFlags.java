/*
 * isEnabled reads no state and always returns true, so every check of this flag passes.
 */
package app.quamevik;

public abstract class MyWorksFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
