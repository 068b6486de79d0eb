/*
 * Callback handed the FreeUserDeviceLimitDialogFragment when onFreeUserLogout fires.
 */
package app.devicelimit;

import androidx.annotation.NonNull;

import com.altavik.feature.login.devicelimit.FreeUserDeviceLimitDialogFragment;

public interface FreeUserDeviceLimitListener {
    void onFreeUserLogout(@NonNull FreeUserDeviceLimitDialogFragment dialog);
}
