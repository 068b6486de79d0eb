package ui.systembar

import android.os.Build
import android.view.WindowManager

/** Window layout settings that only newer releases have. */
object WindowLayoutHelper {

    /** Sets how the window lays out around a display cutout; P and later only. */
    @JvmStatic
    fun applyCutoutMode(attributes: WindowManager.LayoutParams, mode: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = mode
        }
    }
}
