/*
 * Shows a progress bar and a message side by side in a vertically centred row; updateProgress sets
 * both, and hiding the view clears the message.
 */
package com.altavik.feature.knowledge.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding7.LoadingViewBinding

class ResourceProgressBar : LinearLayout {

    private val binding: LoadingViewBinding

    init {
        // Passing this as the parent places the inflated views inside this row.
        binding = LoadingViewBinding.inflate(LayoutInflater.from(context), this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Reads the visibility after the change, so both INVISIBLE and GONE clear the message.
        when (this.visibility) {
            VISIBLE -> {}
            else -> {
                binding.messageText.text = ""
            }
        }
    }

    fun updateProgress(progress: Int, text: CharSequence) {
        // Out-of-range values are clamped, so 130 shows as 100 and -5 shows as 0.
        binding.progressBar.progress = progress.coerceIn(0, 100)
        binding.messageText.text = text
    }
}
