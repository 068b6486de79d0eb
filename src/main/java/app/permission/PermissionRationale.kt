package app.permission

import android.Manifest

internal object PermissionRationale {
    /**
     * True for a denied permission that was asked before, is not the partial media grant,
     * and for which the system no longer offers a rationale.
     */
    fun shouldShowRationale(
        manifestPermission: String,
        wasAsked: Boolean,
        rationaleShown: Boolean
    ): Boolean {
        if (!wasAsked) return false
        // The partial media grant never counts as rationale-denied, even when the system no longer
        // offers a rationale.
        if (manifestPermission == Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) {
            return false
        }
        return !rationaleShown
    }
}
