/*
 * Reads the night bit from a Configuration's uiMode and offers two boolean helpers that either
 * flip that flag or return it unchanged.
 */
package sytarex

import android.content.res.Configuration

internal object DarkModeHelper {
    fun isDarkMode(configuration: Configuration): Boolean {
        val night = configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return night == Configuration.UI_MODE_NIGHT_YES
    }

    fun invert(isDark: Boolean): Boolean = !isDark

    fun passThrough(isDark: Boolean): Boolean = isDark
}
