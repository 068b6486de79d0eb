/*
 * Sets a dialog window's dim to 0.8 in night mode and 0.5 otherwise, reading the night bits of
 * uiMode; it does nothing without a dialog window.
 */
package app.projectdetail3

import android.content.res.Configuration
import androidx.fragment.app.DialogFragment

fun DialogFragment.applyDimAmount() {
    // 判断当前是否是夜间模式
    val isNightMode =
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
    dialog?.window?.setDimAmount(dimAmountFor(isNightMode))
}

// 夜间遮罩更深，日间遮罩更浅
fun dimAmountFor(isNightMode: Boolean): Float = if (isNightMode) 0.8f else 0.5f
