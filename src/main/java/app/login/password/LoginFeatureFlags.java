/*
 * Feature switch whose isEnabled returns true with no condition.
 */
package app.login.password;

public abstract class LoginFeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
