/*
 * Sets a dialog fragment's background dim according to whether the current configuration is in
 * night mode.
 */
package app.project2

import android.content.res.Configuration
import androidx.fragment.app.DialogFragment

fun DialogFragment.applyDialogDim() {
    // Only the night bits of uiMode are compared, so other uiMode flags do not affect the result.
    val isDark = (resources.configuration.uiMode and
        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    // Nothing happens if the dialog or its window is not yet created.
    dialog?.window?.setDimAmount(dialogDimAmount(isDark))
}

fun dialogDimAmount(isDark: Boolean): Float {
    return if (isDark) 0.8f else 0.5f // 黑暗模式 80%，亮色模式 50%
}
