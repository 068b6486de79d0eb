/*
 * Renders an artifact answer as a preview of at most three outline sections, or one placeholder
 * row when none map, and lets taps open it only when the artifact can be viewed. Every view in the
 * card gets a click listener that forwards the currently bound item to onView. Whether taps
 * register is then set by toggling isClickable over the whole tree.
 */
package chat.ui

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.chat.artifact.ActionType
import app.chat.artifact.ArtifactStatus
import app.timeline.ArtifactOutlineSectionDisplay
import app.timeline.createSectionView
import app.timeline.setEnabledWithAlpha
import app.timeline.toSection
import app.ui.binding8.ProjectDetailProgressBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents
import resources.R

class ArtifactViewHolder(
    private val binding: ProjectDetailProgressBinding,
    private val onView: (ChatEvents.AnswerEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    private var item: ChatEvents.AnswerEvent? = null

    init {
        // Caps the outline area at a fixed height from resources.
        binding.maxHeightWrapper.maxHeightPx = binding.root.resources
            .getDimensionPixelSize(R.dimen.artifact_outline_max_height)
        // Covers the views present at inflation; section rows added in bind get their own
        // listeners.
        binding.root.attachClicks()
    }

    fun bind(item: ChatEvents.AnswerEvent) {
        this.item = item
        val renderModel = item.artifact
        // Holders are recycled, so rows from the previous item must be removed first.
        binding.orderedListContainer.removeAllViews()
        // The index passed to toSection is the position in outlineSections before nulls are
        // dropped, and take(3) applies after filtering. For example, [A, bad, B, C, D] yields the
        // sections built from positions 0, 2 and 3.
        val sections = renderModel.outlineSections
            .mapIndexedNotNull { index, section -> section.toSection(index) }
            .take(3)
            if (sections.isEmpty()) {
                val placeholder = createSectionView(
                    binding.root,
                    ArtifactOutlineSectionDisplay(
                        1,
                        binding.root.context.getString(R.string.artifact_outline_placeholder),
                        null,
                    ),
                )
                placeholder.attachClicks()
            binding.orderedListContainer.addView(placeholder)
        } else {
            sections.forEachIndexed { index, section ->
                val view = createSectionView(binding.root, section)
                view.attachClicks()
                // Spacing goes only between rows, never above the first.
                if (index > 0) {
                    val params = view.layoutParams as LinearLayout.LayoutParams
                    params.topMargin =
                        view.resources.getDimensionPixelSize(R.dimen.artifact_outline_section_spacing)
                    view.layoutParams = params
                }
                binding.orderedListContainer.addView(view)
            }
        }

        // Example: Streaming with isGenerationFinished false gives false even if actions contain
        // View, so the footer is hidden.
        val isClickable = (renderModel.phase == ArtifactStatus.Finalized ||
            item.isGenerationFinished && renderModel.phase == ArtifactStatus.Streaming) &&
            renderModel.actions.contains(ActionType.View)
        // setOnClickListener marks a view clickable, so this pass must run after every listener is
        // attached or rows built above would stay tappable.
        setClickableState(isClickable)
        binding.progressFooter.isVisible = isClickable
        binding.progressFooter.setEnabledWithAlpha(isClickable)
    }

    private fun setClickableState(isClickable: Boolean) {
        binding.root.setChildrenClickable(isClickable)
    }

    /** 为视图及其全部子视图设置点击监听。 */
    private fun View.attachClicks() {
        // The item is read at click time, so a recycled view reports whatever is bound now.
        setOnClickListener { item?.let { onView.invoke(it) } }
        (this as? android.view.ViewGroup)?.let { viewGroup ->
            repeat(viewGroup.childCount) { index ->
                val child = viewGroup.getChildAt(index)
                child.attachClicks()
            }
        }
    }

    private fun View.setChildrenClickable(isClickable: Boolean) {
        this.isClickable = isClickable
        (this as? android.view.ViewGroup)?.let { viewGroup ->
            repeat(viewGroup.childCount) { index ->
                val child = viewGroup.getChildAt(index)
                child.setChildrenClickable(isClickable)
            }
        }
    }
}
