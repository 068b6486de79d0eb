/*
 * Maps a light-theme flag and a stored preference string to a ThemeSettings.Mode without
 * persisting anything.
 */
package settings.theme

import theme.ThemeSettings

object ThemeResolver {
    /**
     * [isLightTheme] 为 true 时返回 LIGHT，否则返回 FOLLOW_SYSTEM（不写持久化）。
     */
    fun modeFor(isLightTheme: Boolean): ThemeSettings.Mode =
        if (isLightTheme) ThemeSettings.Mode.LIGHT else ThemeSettings.Mode.FOLLOW_SYSTEM

    /**
     * 将持久化选项解析为 [ThemeSettings.Mode]，以 [modeFor] 的结果作为默认值。
     */
    fun themeFromPref(pref: String?, isLightTheme: Boolean): ThemeSettings.Mode =
        ThemeSettings.Mode.entries.firstOrNull { it.name == pref } ?: modeFor(isLightTheme)

    /**
     * 直接返回请求的模式；[isLightTheme] 不参与计算。
     */
    fun resolveRequested(requested: ThemeSettings.Mode, isLightTheme: Boolean): ThemeSettings.Mode {
        return requested
    }
}
