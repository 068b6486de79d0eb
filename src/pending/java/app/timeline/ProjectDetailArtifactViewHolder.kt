/*
 * Binds an artifact outline card: OutlineResolver turns the model and action state into a loading,
 * parse-failed or ready display, and ready outlines render up to three section views. The card
 * opens the artifact only when the lifecycle is Completed, entry is allowed and the model offers a
 * View action. The hint view shows whenever Completed and View hold, but it is disabled when entry
 * is refused. A long-press menu is attached on every bind.
 */
package app.timeline

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.artifact.ActionType
import app.chat.artifact.ChatV2ArtifactOutlineSection
import app.ui.binding8.ProjectDetailProgressBinding

class ProjectDetailArtifactViewHolder(
    val binding: ProjectDetailProgressBinding,
    val uiEvents: ProjectDetailUiEvents
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * The max height is set once per holder, since it doesn't depend on the bound item.
     */
    init {
        binding.maxHeightFrame.maxHeightPx =
            binding.root.resources.getDimensionPixelSize(R.dimen.artifact_outline_max_height)
    }

    fun bind(item: ProjectDetailItem.ArtifactOutline) {
        val model = item.model
        val resolved = OutlineResolver.resolveOutline(model, item.actionState)

        // Old sections are removed first on every bind, so a recycled card never stacks sections
        // and the loading or failure states leave an empty container.
        binding.projectDetailArtifactOutlineSections.removeAllViews()
        
        when (val state = resolved.displayState) {
            OutlineDisplayState.ParsingState -> {
                showState(R.string.artifact_loading_text, isLoading = true)
            }
            is OutlineDisplayState.ParseFailedState -> {
                showState(R.string.artifact_parse_failed_text, isLoading = false)
            }
            is OutlineDisplayState.ReadyState -> {
                bindSections(state.sections)
            }
        }

        val isCompleted = item.lifecycle == ArtifactLifecycle.Completed
        val hasViewAction = model.actions.contains(ActionType.View)
        val isClickable = isCompleted && resolved.entryCapability.allowsEntry() && hasViewAction
        val showHint = isCompleted && hasViewAction
        binding.maxHeightFrame.alpha = 1f

        // The listener goes on every descendant so a tap anywhere opens the artifact.
        // setOnClickListener with a non-null listener makes a view clickable, so
        // setClickableRecursive must run after it to leave final clickability equal to
        // isClickable.
        binding.root.setClickListenerRecursive(
            if (isClickable) View.OnClickListener { onItemClick(item, it) } else null
        )
        binding.root.setClickableRecursive(isClickable)
        binding.projectDetailArtifactOutlineView.visibility = if (showHint) View.VISIBLE else View.GONE
        binding.projectDetailArtifactOutlineView.setEnabledWithAlpha(isClickable)

        // The hint view is left out of the long-press menu binding.
        binding.root.bindLongPressMenu(
            action = item.answerAction,
            uiEvents = uiEvents,
            excludedViews = setOf(binding.projectDetailArtifactOutlineView)
        )
    }

    private fun onItemClick(item: ProjectDetailItem.ArtifactOutline, view: View) {
        uiEvents.dispatch(ChatAction.OpenArtifact(item.id))
    }

    private fun View.setClickableRecursive(clickable: Boolean) {
        isClickable = clickable
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                getChildAt(i).setClickableRecursive(clickable)
            }
        }
    }

    fun View.setClickListenerRecursive(listener: View.OnClickListener?) {
        setOnClickListener(listener)
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                getChildAt(i).setClickListenerRecursive(listener)
            }
        }
    }

    fun bindSections(items: List<ChatV2ArtifactOutlineSection>) {
        binding.projectDetailArtifactOutlineState.visibility = View.GONE
        binding.projectDetailArtifactOutlineLoading.visibility = View.GONE
        binding.projectDetailArtifactOutlineSections.visibility = View.VISIBLE
        // toSection receives each item's index in the full list and may drop items, and take(3)
        // applies after dropping, so up to three renderable sections show. Example: with items a,
        // b, c, d where b maps to null, the card shows a, c, d, and c and d get the top margin.
        items
            .mapIndexedNotNull { index, item -> ArtifactViewFactory.toSection(item, index) }
            .take(3)
            .forEachIndexed { index, section ->
                val view = ArtifactViewFactory.createSectionView(binding.root, section)
                if (index > 0) {
                    val layoutParams = view.layoutParams as LinearLayout.LayoutParams
                    layoutParams.topMargin = view.resources.getDimensionPixelSize(R.dimen.section_top_margin)
                    view.layoutParams = layoutParams
                }
                binding.projectDetailArtifactOutlineSections.addView(view)
            }
    }

    /**
     * The spinner shows only while loading; the state text shows for both loading and parse
     * failure.
     */
    fun showState(textRes: Int, isLoading: Boolean) {
        binding.projectDetailArtifactOutlineSections.visibility = View.GONE
        binding.projectDetailArtifactOutlineState.visibility = View.VISIBLE
        binding.projectDetailArtifactOutlineLoading.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.projectDetailArtifactOutlineStateText.setText(textRes)
        binding.projectDetailArtifactOutlineStateText.visibility = View.VISIBLE
    }
}
