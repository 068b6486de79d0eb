package com.altavik.feature.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 主框架顶部导航栏容器：位于 ViewPager 之上，MainActivity 为其补上状态栏高度的顶部内边距。
 */
internal class MainTopNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /** The status bar inset is added on top of the bar's own padding. */
    fun setTopInset(insetPx: Int) {
        setPadding(paddingLeft, insetPx, paddingRight, paddingBottom)
    }
}
