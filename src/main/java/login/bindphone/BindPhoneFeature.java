/*
 * Feature switch whose isEnabled always returns true.
 */
package login.bindphone;

public abstract class BindPhoneFeature {
    public static boolean isEnabled() {
        return true;
    }
}
