/*
 * On the main dispatcher at BEFORE_FIRST_DRAW, applies the theme first and then the stored or
 * default locale, passing null as the second argument; enabled is a fixed val set to true.
 */
package app.startup2

import android.content.Context
import app.common.ids.AppLocaleManager
import startup.AppInitTask
import startup.Dispatcher
import startup.InitStage
import theme.ThemeManager

/**
 * AppInitTask：首屏前同步应用主题 + 语言。
 */
class ApplyThemeLocaleTask : AppInitTask() {
    override val name = "apply_theme_and_locale"
    override val stage = InitStage.BEFORE_FIRST_DRAW
    override val dispatcher = Dispatcher.MAIN
    override val enabled = true
    override fun run(context: Context) {
        ThemeManager.applyTheme()
        AppLocaleManager.applyStoredOrDefaultLocale(context, null)
    }
}
