/*
 * Base Activity that picks a light or dark theme before creation on Android 11+. It then draws
 * edge to edge with a transparent status bar and system-bar icons that match the current mode.
 * Dark mode follows the app's night-mode setting, or the system uiMode when neither mode is
 * forced.
 */
package app.theme

import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import compat.CompatActivity
import compat.UiModeUtils
import viewcompat.EdgeToEdgeCompat

/**
 * 统一状态栏/窗口风格的基类 Activity。
 *
 * - Android 11+：根据当前深浅色动态切换主题
 * - 所有版本：统一启用 edge-to-edge，清理状态栏色值，刷新系统栏图标颜色
 */
abstract class BaseThemeActivity : CompatActivity() {
    /**
     * 返回对应深浅模式的 themeResId，仅在 Android 11+ 调用；返回 null 则不切换主题。
     */
    protected abstract fun themeResIdFor(isDark: Boolean): Int?

    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // setTheme must run before super.onCreate so the chosen theme is in effect when the
            // window and views are built.
            themeResIdFor(isDarkMode())?.let { setTheme(it) }
        }
        super.onCreate(savedInstanceState)
        applyWindowStyle()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the bar icon colours are refreshed here; the theme is not reapplied.
        updateSystemBarAppearance()
    }

    protected fun applyWindowStyle() {
        EdgeToEdgeCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        updateSystemBarAppearance()
    }

    protected fun updateSystemBarAppearance() {
        val controller = EdgeToEdgeCompat.getInsetsController(window, window.decorView)
        // Light bars mean dark icons, so they are used whenever the UI is not dark.
        val lightSystemBars = !isDarkMode()
        controller.setLightStatusBars(lightSystemBars)
        controller.setLightNavigationBars(lightSystemBars)
    }

    // 2：强制深色；1：强制浅色；其余跟随系统 uiMode
    private fun isDarkMode(): Boolean = when (UiModeUtils.getDefaultNightMode()) {
        2 -> true
        1 -> false
        else -> (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES
    }
}
