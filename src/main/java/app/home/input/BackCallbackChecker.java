/*
 * Checks whether an object is an OnBackInvokedCallback.
 */
package app.home.input;

import android.window.OnBackInvokedCallback;

public abstract class BackCallbackChecker {

    /**
     * Returns false for null input.
     */
    public static boolean isOnBackInvokedCallback(Object cb) {
        return cb instanceof OnBackInvokedCallback;
    }
}
