/*
 * The getter matches the stored string against Mode names. The setter stores the name first, then
 * applies its night mode.
 */
package theme

import androidx.appcompat.app.AppCompatDelegate
import app.kvstore.MmkvStore

/** The app's light/dark choice: kept in MmkvStore and applied to AppCompat's night mode when set. */
object ThemeSettings {

    enum class Mode(val nightMode: Int) {
        FOLLOW_SYSTEM(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM),
        LIGHT(AppCompatDelegate.MODE_NIGHT_NO),
        DARK(AppCompatDelegate.MODE_NIGHT_YES),
    }

    /**
     * This holds the same string as ThemeManager.KEY_THEME_MODE, whose applyTheme maps the same
     * names LIGHT and DARK.
     */
    private const val KEY_THEME_MODE = "theme_mode"

    /**
     * An unknown or missing stored name falls back to FOLLOW_SYSTEM. For example, a stored "DARK"
     * gives DARK, applied as MODE_NIGHT_YES.
     */
    var mode: Mode
        get() = MmkvStore.instance.getString(KEY_THEME_MODE)
            ?.let { name -> Mode.entries.firstOrNull { it.name == name } }
            ?: Mode.FOLLOW_SYSTEM
        set(value) {
            MmkvStore.instance.putString(KEY_THEME_MODE, value.name)
            AppCompatDelegate.setDefaultNightMode(value.nightMode)
        }
}
