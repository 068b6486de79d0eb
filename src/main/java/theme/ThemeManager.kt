package theme

import androidx.appcompat.app.AppCompatDelegate
import app.kvstore.MmkvStore

/**
 * Applies the stored appearance (follow system, light, dark) before the first frame
 * (ApplyThemeLocaleTask).
 */
object ThemeManager {
    /** MmkvStore key of the chosen mode: FOLLOW_SYSTEM, LIGHT or DARK. */
    const val KEY_THEME_MODE = "theme_mode"

    fun applyTheme() {
        val night = when (MmkvStore.getString(KEY_THEME_MODE, null)) {
            "LIGHT" -> AppCompatDelegate.MODE_NIGHT_NO
            "DARK" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppCompatDelegate.setDefaultNightMode(night)
    }
}
