package ui.systembar

import android.view.View
import android.view.Window
import v0.a3_2
import v0.m1_2

/**
 * 系统栏样式, 带对比度控制.
 *
 *  - contrast: 状态栏强制对比度被禁用, 导航栏视样式而定.
 *  - Text: Light appearance from darkStatus/darkNavigation.
 *  - Scrim: uses artifact color.
 */
internal open class Api29EdgeToEdge : BaseSystemBarStyler29() {
    /**
     * Same steps as the legacy styler, with explicit contrast flags set after the colors.
     */
    override fun applyStyle(
        statusBarStyle: ArtifactKind,
        navigationBarStyle: ArtifactKind,
        window: Window,
        view: View,
        darkStatus: Boolean,
        darkNavigation: Boolean,
    ) {
        // 使 View 树延伸到系统栏区域
        m1_2.b(window, false)

        // 按深浅模式取样式颜色
        window.statusBarColor = statusBarStyle.colorForApi29(darkStatus)
        window.navigationBarColor = navigationBarStyle.colorForApi29(darkNavigation)

        // 状态栏不强制对比度; 导航栏仅在 scrimMode 为 0 时强制
        window.isStatusBarContrastEnforced = false
        // Only scrimMode 0 lets the system enforce navigation contrast. Every other mode turns it
        // off, leaving the style color as the only scrim.
        window.isNavigationBarContrastEnforced = navigationBarStyle.scrimMode() == 0

        // 深色背景用浅色外观, 反之亦然
        val controller = a3_2(window, view)
        controller.d(!darkStatus)
        controller.c(!darkNavigation)
    }
}
