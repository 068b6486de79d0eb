/*
 * Renders a bottom bar of four tappable views and reports which action was tapped. Taps leave
 * through onActionClick as a PreviewAction, while updateState maps a state through
 * StateFlagsMapper and applies the resulting visibility, enabled, progress and label values to the
 * bound views.
 */
package com.altavik.shared.artifact.family.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.artifact.binding.ChatMessageBinding
import app.artifact5.StateFlagsMapper
import artifact.preview.ArtifactFamilyBottomActionState
import artifact.preview.PreviewAction

/**
 * Shared artifact-family bottom action bar.
 */
public class ArtifactFamilyBottomActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ChatMessageBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Receives the tapped action. While null, taps do nothing because each handler uses a safe
     * call, and a reassignment applies on the next tap since the property is read on every click.
     */
    public var onActionClick: ((PreviewAction) -> Unit)? = null

    init {
        binding.actionButton.setOnClickListener {
            onActionClick?.invoke(PreviewAction.Quote)
        }
        binding.secondaryActionButton.setOnClickListener {
            onActionClick?.invoke(PreviewAction.Share)
        }
        // The header view serves as the save-to-knowledge control and the footer as the download
        // control, matching the flags updateState applies to them.
        binding.header.setOnClickListener {
            onActionClick?.invoke(PreviewAction.SaveToKnowledge)
        }
        binding.footer.setOnClickListener {
            onActionClick?.invoke(PreviewAction.Download)
        }
    }

    public fun updateState(state: ArtifactFamilyBottomActionState) {
        val presentation = StateFlagsMapper.mapState(state)
        // Hides the whole bar when mapped so, yet the child flags below are still applied and are
        // current once it reappears.
        isVisible = presentation.bottomBarVisible

        binding.actionButton.isVisible = presentation.quoteVisible
        binding.actionButton.isEnabled = presentation.quoteEnabled
        binding.secondaryActionButton.isVisible = presentation.shareVisible
        binding.secondaryActionButton.isEnabled = presentation.shareEnabled
        binding.header.isVisible = presentation.saveToKnowledgeVisible
        binding.header.isEnabled = presentation.saveToKnowledgeEnabled
        binding.badge.isVisible = presentation.saveToKnowledgeIconVisible
        binding.secondaryProgress.isVisible = presentation.saveToKnowledgeLoadingVisible

        binding.footer.isVisible = presentation.downloadVisible
        binding.footer.isEnabled = presentation.downloadEnabled
        binding.icon.isVisible = presentation.downloadIconVisible
        binding.progress.isVisible = presentation.downloadLoadingVisible
        binding.label.setText(presentation.downloadLabelRes)
    }

}
