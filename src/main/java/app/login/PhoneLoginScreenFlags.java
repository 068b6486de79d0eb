package app.login;

/**
 * Returns true unconditionally; nothing is read or configured.
 */
public abstract class PhoneLoginScreenFlags {
    public static boolean isPhoneLoginScreenEnabled() {
        return true;
    }
}
