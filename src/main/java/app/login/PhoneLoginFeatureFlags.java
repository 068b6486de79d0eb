package app.login;

/**
 * Always returns true; no condition or stored setting is read.
 */
public abstract class PhoneLoginFeatureFlags {
    public static boolean isPhoneLoginEnabled() {
        return true;
    }
}
