package com.altavik.shared.artifact.family.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible
import callback.Callback
import app.artifact.binding.ChatMessageBinding
import app.artifact5.StateFlagsMapper
import artifact.preview.ArtifactFamilyBottomActionState
import preview.ArtifactPreviewBottomBarAction

/**
 * Shared artifact-family bottom action bar.
 */
public class ArtifactFamilyBottomActionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this FrameLayout
     * itself rather than a separate root.
     */
    private val binding = ChatMessageBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * While null, taps on the buttons do nothing.
     */
    public var onActionClick: Callback? = null

    init {
        binding.artifactFamilyBottomQuoteButton.setOnClickListener {
            onActionClick?.invoke(ArtifactPreviewBottomBarAction.Quote)
        }
        binding.artifactFamilyBottomShareButton.setOnClickListener {
            onActionClick?.invoke(ArtifactPreviewBottomBarAction.Share)
        }
        binding.artifactFamilyBottomSaveToDrive.setOnClickListener {
            onActionClick?.invoke(ArtifactPreviewBottomBarAction.SaveToKnowledge)
        }
        binding.artifactFamilyBottomDownloadButton.setOnClickListener {
            onActionClick?.invoke(ArtifactPreviewBottomBarAction.Download)
        }
    }

    /**
     * Every call writes every flag from the mapped presentation, so nothing from an earlier state
     * survives. Hiding the whole bar still applies the child flags, so they are current when it is
     * shown again.
     */
    public fun updateState(state: ArtifactFamilyBottomActionState) {
        val presentation = StateFlagsMapper.map(state)
        isVisible = presentation.bottomBarVisible

        binding.artifactFamilyBottomQuoteButton.isVisible = presentation.quoteVisible
        binding.artifactFamilyBottomQuoteButton.isEnabled = presentation.quoteEnabled
        binding.artifactFamilyBottomShareButton.isVisible = presentation.shareVisible
        binding.artifactFamilyBottomShareButton.isEnabled = presentation.shareEnabled
        binding.artifactFamilyBottomSaveToDrive.isVisible = presentation.saveToKnowledgeVisible
        binding.artifactFamilyBottomSaveToDrive.isEnabled = presentation.saveToKnowledgeEnabled
        // Icon and loading indicator are toggled independently of the button's own visibility and
        // enabled state.
        binding.artifactFamilyBottomSaveToDriveIcon.isVisible = presentation.saveToKnowledgeIconVisible
        binding.artifactFamilyBottomSaveToDriveLoading.isVisible = presentation.saveToKnowledgeLoadingVisible

        binding.artifactFamilyBottomDownloadButton.isVisible = presentation.downloadVisible
        binding.artifactFamilyBottomDownloadButton.isEnabled = presentation.downloadEnabled
        binding.artifactFamilyBottomDownloadIcon.isVisible = presentation.downloadIconVisible
        binding.artifactFamilyBottomDownloadLoading.isVisible = presentation.downloadLoadingVisible
        binding.label.setText(presentation.downloadLabelRes)
    }

}
