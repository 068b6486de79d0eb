package com.altavik.core.ui.list

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ui.IdRes
import ui.StyleableRes

/**
 * A reusable empty-state view showing a message when a list or screen has
 * no content to show.
 *
 * The message text can be given in XML through the view's styleable
 * attributes or set from code with [setTitle].
 */
class SkyEmptyView @kotlin.jvm.JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The message text read from the XML attributes, applied once inflation
     * is complete.
     */
    private var title: CharSequence? = null

    init {
        if (attrs != null) {
            // Styling
            val ta =
                context.getTheme().obtainStyledAttributes(attrs, StyleableRes.a, defStyleAttr, 0)
            // Only stored here, because the child text view is not inflated yet while the
            // constructor runs.
            title = ta.getString(StyleableRes.b)
            ta.recycle()
        }
    }

    fun setTitle(text: CharSequence) {
        // Does nothing if the title view is not found, for example before inflation is complete.
        getTitleView()?.text = text
    }

    fun setTitle(resId: Int) {
        getTitleView()?.setText(resId)
    }

    fun getTitleView(): TextView? = findViewById(IdRes.h)

    /**
     * Pushes the [title] text into the inflated view when the layout
     * inflation is complete.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Only a non-null XML value overwrites the text already set in the layout.
        title?.let { getTitleView()?.text = it }
    }
}
