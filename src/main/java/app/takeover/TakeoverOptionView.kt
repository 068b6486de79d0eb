/*
 * A vertical option row that inflates its item layout into itself, and bind fills in the text, the
 * selection icon and the click handling.
 */
package app.takeover

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.settings2.SheetResources
import app.ui.binding3.CoverItemBinding

internal class TakeoverOptionView(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val binding = CoverItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun bind(text: String, selected: Boolean, isLast: Boolean, onClick: () -> Unit) {
        binding.durationText.text = text
        binding.coverImage.setImageResource(
            if (selected) {
                SheetResources.checkedIcon
            } else {
                SheetResources.uncheckedIcon
            }
        )
        // The overlay view is shown on every option except the last.
        binding.overlayView.visibility = if (isLast) View.GONE else View.VISIBLE
        // Only infoLayout handles clicks, and binding again replaces the previous listener.
        binding.infoLayout.setOnClickListener {
            onClick()
        }
    }
}
