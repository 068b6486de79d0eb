/*
 * isEmailLoginEnabled takes no input and returns true on every call.
 */
package emaillogin;

public abstract class LoginFeatureFlags {

    public static boolean isEmailLoginEnabled() {
        return true;
    }
}
