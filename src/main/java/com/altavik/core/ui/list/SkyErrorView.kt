package com.altavik.core.ui.list

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import ui.IdRes
import ui.StyleableRes

/**
 * A reusable error-state view with a title message and an action button.
 *
 * The title and the action label can be given in XML through the view's
 * styleable attributes or set from code.
 */
class SkyErrorView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The main error message text read from the XML attributes.
     */
    private var title: CharSequence? = null

    /**
     * The label for the action button read from the XML attributes.
     */
    private var actionText: CharSequence? = null

    init {
        if (attrs != null) {
            // Styling
            val ta =
                context.getTheme().obtainStyledAttributes(attrs, StyleableRes.c, defStyleAttr, 0)
            // Both values are only stored, because the child views do not exist yet while the
            // constructor runs.
            title = ta.getString(StyleableRes.e)
            actionText = ta.getString(StyleableRes.d)
            ta.recycle()
        }
    }

    fun setActionText(text: CharSequence) {
        // Does nothing if the action view is not found, for example before inflation is complete.
        getActionView()?.text = text
    }

    fun setTitle(text: CharSequence) {
        getTitleView()?.text = text
    }

    fun setActionText(resId: Int) {
        getActionView()?.setText(resId)
    }

    fun setTitle(resId: Int) {
        getTitleView()?.setText(resId)
    }

    fun getActionView(): TextView? = findViewById(IdRes.j)
    fun getTitleView(): TextView? = findViewById(IdRes.i)

    /**
     * Registers a click listener on the action button.
     *
     * @param listener The callback to invoke when the action button is tapped.
     */
    fun setOnAction(listener: OnClickListener?) {
        // Passing null removes any listener already set on the action button.
        getActionView()?.setOnClickListener(listener)
    }

    /**
     * Pushes the [title] and [actionText] values into the inflated views
     * after the layout XML has been fully inflated.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Each value is applied only if it was given in XML; otherwise the layout's own text
        // stays.
        title?.let { getTitleView()?.text = it }
        actionText?.let { getActionView()?.text = it }
    }
}
