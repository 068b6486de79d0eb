/*
 * Returns a translucent black ARGB color: alpha 0x24 for an Activity context, a denser 0x34
 * otherwise.
 */
package app.artifact6

import android.app.Activity
import android.content.Context

internal object ArtifactOverlayColors {
    fun overlayColor(context: Context): Int =
        if (context is Activity) {
            0x24 shl 24
        } else {
            0x34 shl 24
        }
}
