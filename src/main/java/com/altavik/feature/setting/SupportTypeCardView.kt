/*
 * A single support action row inflated from ActionItemBinding. bind sets the text, hides the
 * divider when isLast is true and forwards clicks to onClick.
 */
package com.altavik.feature.setting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.ui.binding3.ActionItemBinding

class SupportTypeCardView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {
    private val binding = ActionItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun bind(title: String, isLast: Boolean, onClick: () -> Unit) {
        binding.actionText.text = title
        binding.dividerView.isVisible = !isLast
        binding.actionLayout.setOnClickListener { onClick() }
    }
}
