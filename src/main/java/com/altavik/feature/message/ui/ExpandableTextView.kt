package com.altavik.feature.message.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A message body shown in [collapsedLines] lines at most; a tap shows it whole, a second tap folds
 * it again. Short texts are not clickable.
 */
class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    var collapsedLines: Int = 3
    var expanded: Boolean = false
        private set

    init {
        setOnClickListener { if (canExpand()) setExpanded(!expanded) }
    }

    fun setContent(text: CharSequence?, expanded: Boolean = false) {
        this.text = text
        setExpanded(expanded)
    }

    fun setExpanded(value: Boolean) {
        expanded = value
        maxLines = if (value) Int.MAX_VALUE else collapsedLines
    }

    /** True when the text needs more lines than the collapsed view shows. */
    fun canExpand(): Boolean {
        val layout = layout ?: return false
        return expanded || layout.lineCount > collapsedLines ||
            (layout.lineCount > 0 && layout.getEllipsisCount(layout.lineCount - 1) > 0)
    }
}
