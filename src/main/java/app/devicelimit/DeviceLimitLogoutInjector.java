/*
 * Static helper that writes the given AuthService into a DeviceLimitLogoutDialogFragment's
 * authService field. It overwrites any earlier value without checks.
 */
package app.devicelimit;

import androidx.annotation.NonNull;

import com.altavik.feature.login.devicelimit.DeviceLimitLogoutDialogFragment;

import app.auth2.AuthService;

public abstract class DeviceLimitLogoutInjector {
    public static void injectPresenter(@NonNull DeviceLimitLogoutDialogFragment dialogFragment,
                                       @NonNull AuthService sessionListener) {
        dialogFragment.authService = sessionListener;
    }
}
