/*
 * A vertical row view for one language option. It shows the native and English names, a spinner
 * while loading, a check mark when selected and not loading, and a divider under every row except
 * the last.
 */
package app.settings2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.ui.binding3.ProgressItemBinding

class LanguageItemView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val binding = ProgressItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun bindLanguage(
        nativeName: String,
        englishName: String,
        isSelected: Boolean,
        isLoading: Boolean,
        isLast: Boolean,
        isEnabled: Boolean,
        onClick: () -> Unit
    ) {
        // subtitleText shows the native name, titleText shows the English name
        binding.subtitleText.text = nativeName
        binding.titleText.text = englishName

        binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        // The check mark is hidden while loading, so the spinner and the mark never show together.
        binding.iconView.visibility = if (isSelected && !isLoading) View.VISIBLE else View.GONE
        binding.divider.visibility = if (isLast) View.GONE else View.VISIBLE

        // Only contentLayout is disabled, and a disabled view does not fire its click listener.
        binding.contentLayout.isEnabled = isEnabled
        binding.contentLayout.setOnClickListener {
            onClick()
        }
    }
}
