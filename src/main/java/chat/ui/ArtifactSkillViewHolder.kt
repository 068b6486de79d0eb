/*
 * Binds a skill artifact answer to a card with a title, a caption and four action frames, and
 * forwards taps to the constructor callbacks. Construction wires listeners once: the download,
 * try, add and use-now frames get their own handlers, and every other view in the tree opens the
 * artifact. bind stores the item that all click handlers read. It calls onLoadViewState with false
 * only when the state key differs from the last one bound. Button visibility, enabled state and
 * spinners come from the item's skillCardUi, and each action handler ignores taps while its own
 * operation is running.
 */
package chat.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.chat.artifact.buildNodeKey
import app.chat.artifact.displayName
import app.chat.artifact.pairKey
import app.chat.artifact.shortName
import app.res.ArtifactStrings
import app.ui.binding8.PlayerOverlayBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

class ArtifactSkillViewHolder(
    private val binding: PlayerOverlayBinding,
    private val onView: (ChatEvents.AnswerEvent) -> Unit,
    private val onDownload: (ChatEvents.AnswerEvent) -> Unit,
    private val onTry: (ChatEvents.AnswerEvent) -> Unit,
    private val onAdd: (ChatEvents.AnswerEvent) -> Unit,
    private val onUseNow: (ChatEvents.AnswerEvent) -> Unit,
    private val onLoadViewState: (ChatEvents.AnswerEvent, Boolean) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The last item passed to bind. Every click handler reads it, so taps before the first bind do
     * nothing.
     */
    private var artifactItem: ChatEvents.AnswerEvent? = null
    /**
     * Key of the last state for which onLoadViewState fired. It starts null, so the first bind
     * always fires it.
     */
    private var boundState: SkillCardViewStateKey? = null

    init {
        // The traversal stops at the four action frames, so it never gives them the open handler
        // and the listeners set below stay in place.
        attachClickListeners(binding.root)
        binding.contentFrame.setOnClickListener(::onDownloadClick)
        binding.footerFrame.setOnClickListener(::onTryClick)
        binding.actionFrame.setOnClickListener(::onAddClick)
        binding.overlayFrame.setOnClickListener(::onUseNowClick)
    }

    fun bind(item: ChatEvents.AnswerEvent) {
        artifactItem = item
        val nextState = buildState(item)
        // Rebinding with an equal key, such as the same artifact after a button-state change, does
        // not fire onLoadViewState again. Binding a recycled holder to a different artifact does
        // fire it.
        if (nextState != boundState) {
            boundState = nextState
            onLoadViewState.invoke(item, false)
        }

        val model = item.artifact
        val compactTitle = model.shortName()
            .ifBlank { binding.root.context.getString(ArtifactStrings.skillDefaultTitle) }
        val meta = model.displayName()
        binding.titleText.text = compactTitle
        binding.captionText.text = meta
        // The caption shows only when it adds information. For example, a displayName equal to the
        // title, or a blank one, hides it.
        binding.captionText.isVisible = meta.isNotBlank() && meta != compactTitle
        bindButtons(item)
    }

    private fun bindButtons(item: ChatEvents.AnswerEvent) {
        // skillCardUi may be null. Every check uses == true or != true, so a null state leaves
        // download enabled, try hidden, add visible and enabled, and use-now hidden.
        val state = item.skillCardUi
        binding.contentFrame.updateDownloadState(
            enabled = state?.downloading != true,
            loading = state?.downloading == true,
        )
        updateButtonState(
            frame = binding.footerFrame,
            label = binding.footerText,
            spinner = binding.footerSpinner,
            visible = state?.showTryButton == true,
            enabled = state?.trying != true,
            loading = state?.trying == true,
        )
        // The add frame and the use-now frame are exclusive: showImmediateUseButton decides which
        // one of them is visible.
        updateButtonState(
            frame = binding.actionFrame,
            label = binding.actionText,
            spinner = binding.actionSpinner,
            visible = state?.showImmediateUseButton != true,
            enabled = state?.initializing != true && state?.adding != true,
            loading = state?.initializing == true || state?.adding == true,
        )
        updateButtonState(
            frame = binding.overlayFrame,
            label = binding.subtitleText,
            spinner = binding.spinner,
            visible = state?.showImmediateUseButton == true,
            enabled = state?.using != true,
            loading = state?.using == true,
        )
    }

    private fun updateButtonState(
        frame: View,
        label: View,
        spinner: View,
        visible: Boolean,
        enabled: Boolean,
        loading: Boolean,
    ) {
        frame.isVisible = visible
        // A hidden frame is also disabled, so it cannot take focus or clicks.
        frame.isEnabled = visible && enabled
        // A frame that is loading stays fully opaque even though it is disabled. Only a frame that
        // is disabled without loading dims to 0.45.
        frame.alpha = if (enabled || loading) 1f else 0.45f
        spinner.isVisible = visible && loading
        label.isVisible = visible && !loading
    }

    /**
     * Although this is written as an extension, it toggles thumbSpinner and coverImage from the
     * binding, so it only fits contentFrame.
     */
    private fun View.updateDownloadState(
        enabled: Boolean,
        loading: Boolean,
    ) {
        isEnabled = enabled
        alpha = if (enabled || loading) 1f else 0.45f
        // While a download runs, the spinner replaces the cover image.
        binding.thumbSpinner.isVisible = loading
        binding.coverImage.isVisible = loading.not()
    }

    // Every view except the action buttons (and their children) opens the artifact.
    private fun attachClickListeners(root: View) {
        // Membership is by view identity. An action frame and all of its descendants are skipped.
        if (root in getClickableViews()) {
            return
        }
        // ViewGroups get the listener too, so tapping padding between children also opens the
        // artifact.
        root.setOnClickListener(::onViewClick)
        if (root is ViewGroup) {
            for (index in 0 until root.childCount) {
                attachClickListeners(root.getChildAt(index))
            }
        }
    }

    private fun onViewClick(view: View) {
        artifactItem?.let(onView::invoke)
    }

    private fun onDownloadClick(view: View) {
        // Repeated taps while a download is running are dropped, which matches the disabled frame.
        artifactItem
            ?.takeUnless { it.skillCardUi?.downloading == true }
            ?.let(onDownload::invoke)
    }

    private fun onTryClick(view: View) {
        artifactItem
            ?.takeUnless { it.skillCardUi?.trying == true }
            ?.let(onTry::invoke)
    }

    private fun onAddClick(view: View) {
        artifactItem
            ?.takeUnless { it.skillCardUi?.initializing == true || it.skillCardUi?.adding == true }
            ?.let(onAdd::invoke)
    }

    private fun onUseNowClick(view: View) {
        artifactItem
            ?.takeUnless { it.skillCardUi?.using == true }
            ?.let(onUseNow::invoke)
    }

    private fun getClickableViews(): Set<View> {
        // A new set is built on each call, so the recursive traversal creates one per visited
        // view.
        return setOf(
            binding.contentFrame,
            binding.footerFrame,
            binding.actionFrame,
            binding.overlayFrame,
        )
    }

    /**
     * The result decides whether bind fires onLoadViewState.
     */
    private fun buildState(item: ChatEvents.AnswerEvent): SkillCardViewStateKey {
        return SkillCardViewStateKey(
            renderKey = item.artifact.renderKey,
            phase = item.artifact.phase,
            artifactId = item.artifact.artifactId,
            nodeKey = item.artifact.pairKey()?.trim().orEmpty().ifBlank {
                item.artifact.buildNodeKey(item.nodeKey)
            },
        )
    }
}
