/*
 * Translates the platform microphone permission status into the session's PermissionState.
 */
package app.service

import android.content.Context
import app.permission.Permission
import app.permission.PermissionChecker
import app.permission.PermissionStatus
import app.session.PermissionState

class MicrophonePermissionChecker(
    private val context: Context
) {
    fun checkMicrophonePermission(): PermissionState {
        return when (PermissionChecker.checkPermission(context, Permission.Microphone)) {
            // Limited and NotRequired are treated exactly like a full grant.
            PermissionStatus.Granted,
            PermissionStatus.Limited,
            PermissionStatus.NotRequired -> PermissionState.GRANTED
            // The when has no else branch, so every status must be mapped for it to compile.
            PermissionStatus.PermanentlyDenied -> PermissionState.PERMANENTLY_DENIED
            PermissionStatus.SettingsRequired -> PermissionState.SETTINGS_REQUIRED
            PermissionStatus.Denied -> PermissionState.DENIED
        }
    }
}
