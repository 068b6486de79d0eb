/*
 * Offers a shared instance whose only method returns its boolean argument unchanged.
 */
package app.util;

public final class IdentityHelper {

    public static final IdentityHelper INSTANCE = new IdentityHelper();

    public final boolean identity(boolean value) {
        return value;
    }
}
