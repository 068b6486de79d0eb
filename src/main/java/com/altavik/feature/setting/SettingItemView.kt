/*
 * A settings row inflated from CardItemBinding into this vertical LinearLayout, bound either with
 * an icon and a string resource or with plain text. Both bind methods set the icon visibility,
 * label start margin, status, headerView visibility and click listener. This means a reused row
 * keeps nothing from an earlier binding.
 */
package com.altavik.feature.setting

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import app.ui.binding3.CardItemBinding
import app.settings2.DialogStyles

class SettingItemView(
    context: Context,
    attrs: AttributeSet?,
) : LinearLayout(context, attrs) {
    private val binding = CardItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun bindIconItem(
        @DrawableRes iconRes: Int,
        @StringRes titleRes: Int,
        isLast: Boolean = false,
        status: CharSequence? = null,
        onClick: () -> Unit,
    ) {
        binding.imageView.isVisible = true
        binding.imageView.setImageResource(iconRes)
        // The params are changed and reassigned so the layout picks up the new margin; icon rows
        // indent the label by DialogStyles.itemIconMargin, text rows reset it to 0.
        val textParams = binding.labelText.layoutParams as ViewGroup.MarginLayoutParams
        textParams.marginStart = resources.getDimensionPixelSize(DialogStyles.itemIconMargin)
        binding.labelText.layoutParams = textParams
        binding.labelText.setText(titleRes)
        setStatus(status)
        // headerView is hidden only for the last row, e.g. isLast = true.
        binding.headerView.isVisible = !isLast
        binding.footerLayout.setOnClickListener { onClick() }
    }

    fun bindTextItem(
        title: CharSequence,
        isLast: Boolean = false,
        status: CharSequence? = null,
        onClick: () -> Unit,
    ) {
        binding.imageView.isVisible = false
        val textParams = binding.labelText.layoutParams as ViewGroup.MarginLayoutParams
        textParams.marginStart = 0
        binding.labelText.layoutParams = textParams
        binding.labelText.text = title
        setStatus(status)
        binding.headerView.isVisible = !isLast
        binding.footerLayout.setOnClickListener { onClick() }
    }

    fun setStatus(status: CharSequence?) {
        binding.valueText.text = status
        // A null, empty or whitespace-only status hides the value text, e.g. "  " is set but not
        // shown.
        binding.valueText.isVisible = !status.isNullOrBlank()
    }
}
