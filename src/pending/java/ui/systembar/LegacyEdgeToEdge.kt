package ui.systembar

import android.view.View
import android.view.Window
import v0.a3_2
import v0.m1_2

/**
 * 系统栏样式.
 *
 * - Text: Light appearance from darkStatus/darkNavigation.
 * - Scrim: uses artifact color.
 */
internal open class LegacyEdgeToEdge : BaseSystemBarStyler() {
    /**
     * Each bar follows its own dark flag, so the status and navigation bars can differ in both
     * color and appearance.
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
        window.statusBarColor = statusBarStyle.colorFor(darkStatus)
        window.navigationBarColor = navigationBarStyle.colorFor(darkNavigation)

        // 深色背景用浅色外观, 反之亦然.
        val controller = a3_2(window, view)
        // The flag is inverted, so a dark status bar passes false.
        controller.d(!darkStatus)
        controller.c(!darkNavigation)
    }
}
