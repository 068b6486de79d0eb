/*
 * Shows or hides a single progress row with text while an artifact is being generated, and keeps
 * it no wider than a dimension resource. showState picks visibility and formats the label from a
 * string resource, and onMeasure caps the width the parent offers.
 */
package com.altavik.shared.artifact.family.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.artifact.binding.ProgressTextBinding
import artifact.preview.ArtifactVisibilityState
import app.artifact.ArtifactDimenIds

/**
 * Bottom loading view shown while an artifact is still being generated.
 */
public class ArtifactFamilyGeneratingBottomLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ProgressTextBinding.inflate(LayoutInflater.from(context), this, true)

    public fun showState(state: ArtifactVisibilityState) {
        when (state) {
            ArtifactVisibilityState.Hidden -> {
                isVisible = false
            }
            is ArtifactVisibilityState.Visible -> {
                isVisible = true
                // Arguments are spread as format arguments only when present; with none, the
                // resource string is used as is, so a percent sign in it is not read as a format
                // specifier.
                binding.label.text = if (state.args.isEmpty()) {
                    context.getString(state.textRes)
                } else {
                    context.getString(state.textRes, *state.args.toTypedArray())
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = resources.getDimensionPixelSize(ArtifactDimenIds.loadingMaxWidth)
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        val size = MeasureSpec.getSize(widthMeasureSpec)
        // Cap the width at the configured maximum unless the parent leaves it unspecified
        val newWidthMeasureSpec = if (mode != MeasureSpec.UNSPECIFIED && size > maxWidth) {
            // Example: a parent offering EXACTLY 1200 px against a 600 px cap yields AT_MOST 600,
            // so the view may measure narrower than 600.
            MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
        } else {
            widthMeasureSpec
        }
        super.onMeasure(newWidthMeasureSpec, heightMeasureSpec)
    }

}
