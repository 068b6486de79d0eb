/*
 * Callback handed the DeviceLimitLogoutDialogFragment when onLogoutRequested fires.
 */
package app.devicelimit;

import androidx.annotation.NonNull;

import com.altavik.feature.login.devicelimit.DeviceLimitLogoutDialogFragment;

public interface DeviceLimitLogoutListener {
    void onLogoutRequested(@NonNull DeviceLimitLogoutDialogFragment dialog);
}
