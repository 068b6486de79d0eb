/*
 * A vertical row view that shows one appearance option with its icon and label, a check mark when
 * selected, and a divider under every row except the last.
 */
package app.settings2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.ui.binding3.ItemBinding

class AppearanceItemView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * Inflates the item layout and attaches it to this view as its parent.
     */
    private val binding = ItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun bindAppearance(
        @DrawableRes iconRes: Int,
        @StringRes labelRes: Int,
        isSelected: Boolean,
        isLast: Boolean,
        onClick: () -> Unit
    ) {
        binding.badgeImage.setImageResource(iconRes)
        binding.labelText.setText(labelRes)
        
        // iconImage is the selection mark; GONE also removes its space from the layout.
        binding.iconImage.visibility = if (isSelected) View.VISIBLE else View.GONE
        binding.dividerView.visibility = if (isLast) View.GONE else View.VISIBLE

        // Clicks are taken on contentLayout, not on this view itself.
        binding.contentLayout.setOnClickListener {
            onClick()
        }
    }
}
