/*
 * Static helper that writes the given AuthService into a FreeUserDeviceLimitDialogFragment's
 * authService field. It overwrites any earlier value without checks.
 */
package app.devicelimit;

import androidx.annotation.NonNull;

import com.altavik.feature.login.devicelimit.FreeUserDeviceLimitDialogFragment;

import app.auth2.AuthService;

public abstract class FreeUserDeviceLimitInjector {
    public static void injectPresenter(@NonNull FreeUserDeviceLimitDialogFragment dialogFragment,
                                       @NonNull AuthService sessionListener) {
        dialogFragment.authService = sessionListener;
    }
}
