/*
 * Displays a list with two row kinds, project cards and a trailing footer, by registering an
 * inflater and a bind function for each in init. Card binding fills the title (highlighted against
 * the current query), the time, the counts and the icon. It sets chip visibility from
 * buildStatusItem and wires every click to a tracking event and the constructor callbacks.
 * Attachment reports a card's exposure once per itemId for the adapter's lifetime. setQuery
 * rebinds every row so that highlighting follows the new text.
 */
package com.altavik.feature.project.list

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.binding.BindingAdapter
import app.binding.BindingHolder
import com.altavik.feature.project.applyToView
import com.altavik.feature.project.databinding.ItemProjectFooterBinding
import com.altavik.feature.project.databinding.ItemProjectListCardBinding
import app.landemex.LogRegistry
import app.project.artifact.ProjectLayoutResources
import app.project.list.ProjectSource
import app.project.list.ProjectTrackEvents
import theme.ColorRes

class ProjectListAdapter(
    private val onProjectClick: (ProjectCardUiModel) -> Unit,
    private val onMoreClick: (ProjectCardUiModel, View) -> Unit,
    private val onLongMoreClick: (ProjectCardUiModel, View) -> Unit,
    private val onInputClick: (ProjectCardUiModel) -> Unit,
    private val onOutputClick: (ProjectCardUiModel) -> Unit,
) : BindingAdapter() {

    /**
     * Maps each ProjectListItem subtype to its view binding; inside each bind lambda, this is the
     * inflated binding.
     */
    init {
        register<ProjectListItem.ProjectCardItem, ItemProjectListCardBinding>(
            inflate = ItemProjectListCardBinding::inflate,
        ) { item, _ ->
            bindCard(this, item)
        }
        register<ProjectListItem.ProjectFooterItem, ItemProjectFooterBinding>(
            inflate = ItemProjectFooterBinding::inflate,
        ) { item, _ ->
            bindFooter(this, item)
        }
    }

    /**
     * Item ids whose exposure event has already been sent. Nothing in this code clears it, so an
     * id is reported at most once even after scrolling back or a list refresh.
     */
    private val boundIds = mutableSetOf<String>()

    private var query: String = ""

    /**
     * Exposure is counted on attach rather than bind, so a card is reported when it reaches the
     * screen.
     */
    override fun onViewAttachedToWindow(holder: BindingHolder) {
        super.onViewAttachedToWindow(holder)
        // A holder with no adapter position gives -1, and getOrNull then returns null; the footer
        // also fails the cast below, so both return early.
        val item = currentList.getOrNull(holder.bindingAdapterPosition)
        val cardItem = item as? ProjectListItem.ProjectCardItem ?: return
        // Report each card's exposure only once
        if (boundIds.add(cardItem.model.itemId)) {
            ProjectTrackEvents.cardShowEvent(cardItem.model).track()
        }
    }

    fun setQuery(query: String) {
        val nextQuery = query.trim()
        // Comparison uses the trimmed text, so changing "abc" to "abc " triggers no rebind.
        if (this.query == nextQuery) return
        this.query = nextQuery
        // A full refresh is needed because every visible title's highlight depends on the query.
        notifyDataSetChanged()
    }

    private fun bindCard(
        binding: ItemProjectListCardBinding,
        item: ProjectListItem.ProjectCardItem,
    ) {
        binding.subtitleText.text =
            highlightTitle(item.model.title, query, ContextCompat.getColor(
                    binding.root.context,
                    ColorRes.highlight,
                ),)
        binding.projectCardTime.text = item.model.timeLabel
        // Recycled holders may still hold an indicator from an earlier item, so the group is
        // emptied before one is optionally added.
        binding.projectCardGeneratingGroup.removeAllViews()
        // Scheduled sessions are the only source bound with showToken off.
        val status = buildStatusItem(
            item.model.status,
            inputCount = item.model.inputCount,
            outputCount = item.model.outputCount,
            timeLabel = item.model.timeLabel,
            unreadCount = item.model.unreadCount,
            showToken = item.model.source != ProjectSource.ScheduledSession,
        )
        binding.projectCardGeneratingGroup.isVisible = status.showGenerating
        binding.projectCardTime.isVisible = status.showTime
        binding.projectCardInputChip.isVisible = status.showInput
        binding.projectCardOutputChip.isVisible = status.showOutput
        binding.projectCardUnreadChip.isVisible = status.showUnread
        binding.projectCardFavorite.isVisible = item.model.isFavorite
        binding.detailText.text = status.unreadText
        // Only the start and end padding come from the status; top and bottom keep their current
        // values.
        val horizontalPadding = binding.root.resources.getDimensionPixelSize(status.unreadHorizontalPadding)
        binding.projectCardUnreadChip.setPaddingRelative(
            horizontalPadding,
            binding.projectCardUnreadChip.paddingTop,
            horizontalPadding,
            binding.projectCardUnreadChip.paddingBottom,
        )
        if (status.showGenerating) {
            // The group is passed only for layout parameters; attachToRoot is false and addView
            // attaches the view explicitly.
            LayoutInflater.from(binding.root.context).inflate(
                ProjectLayoutResources.generatingIndicator,
                binding.projectCardGeneratingGroup,
                false,
            ).also { binding.projectCardGeneratingGroup.addView(it) }
        }
        // titleText holds the input count and actionText holds the output count.
        binding.titleText.text = item.model.inputCount.toString()
        binding.actionText.text = item.model.outputCount.toString()
        logIconInfo(item.model)
        binding.projectCardIcon.applyToView(item.model.skillId, item.model.artifactTypes)

        // Listeners are reassigned on each bind so that they capture this row's item rather than a
        // recycled one.
        binding.root.setOnClickListener { onProjectCardClick(item.model, it) }
        binding.root.setOnLongClickListener { onProjectLongClick(item, binding, it) }
        binding.projectCardInputChip.setOnClickListener { onInputChipClick(item.model, it) }
        binding.projectCardOutputChip.setOnClickListener { onOutputChipClick(item.model, it) }
        binding.projectCardMoreSlot.setOnClickListener { onMoreButtonClick(item, binding, it) }
    }

    private fun bindFooter(
        binding: ItemProjectFooterBinding,
        item: ProjectListItem.ProjectFooterItem,
    ) {
        val stateUi = buildStateButton(item.state, item.isSearching)
        binding.root.setPaddingRelative(
            binding.root.paddingStart,
            binding.root.paddingTop,
            binding.root.paddingEnd,
            binding.root.resources.getDimensionPixelSize(stateUi.bottomPaddingRes),
        )
        binding.projectFooterText.isVisible = stateUi.visible
        // A null textRes sets empty text, so a recycled footer keeps no stale label.
        stateUi.textRes?.let { binding.projectFooterText.setText(it) } ?: binding.projectFooterText.setText("")
        binding.root.isVisible = stateUi.visible
    }

    private fun logIconInfo(item: ProjectCardUiModel) {
        // Skips building the message unless debug is enabled or forced and at least one logger is
        // registered.
        if ((!LogRegistry.isDebugEnabled() && !LogRegistry.forceDebug) || LogRegistry.loggers().isEmpty()) return
        val message = "bindCardIcon itemId=${item.itemId}" +
            " source=${item.source}" +
            " title=${truncateText(item.title)}" +
            " skillId=${item.skillId}" +
            " inputCount=${item.inputCount}" +
            " outputCount=${item.outputCount}" +
            " primaryFileType=${item.primaryFileType}" +
            " artifactTypes=${previewList(item.artifactTypes)}" +
            " status=${item.status}"
        // Every registered logger receives the same message under the tag ProjectIconDebug.
        LogRegistry.loggers().forEach { logger -> logger.d("ProjectIconDebug", message, null) }
    }

    private fun onProjectCardClick(item: ProjectCardUiModel, view: View) {
        // The click event is tracked before the callback runs.
        ProjectTrackEvents.cardClickEvent(item).track()
        onProjectClick(item)
    }

    private fun onProjectLongClick(
        item: ProjectListItem.ProjectCardItem,
        binding: ItemProjectListCardBinding,
        view: View,
    ): Boolean {
        // The long press anchors the callback on the whole card, while the more button anchors it
        // on its own slot.
        onLongMoreClick(item.model, binding.root)
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }

    private fun onMoreButtonClick(
        item: ProjectListItem.ProjectCardItem,
        binding: ItemProjectListCardBinding,
        view: View,
    ) {
        ProjectTrackEvents.cardMoreClickEvent(item.model).track()
        onMoreClick(item.model, binding.projectCardMoreSlot)
    }

    /**
     * Chip clicks send no tracking event and only forward the model.
     */
    private fun onInputChipClick(item: ProjectCardUiModel, view: View) {
        onInputClick(item)
    }

    private fun onOutputChipClick(item: ProjectCardUiModel, view: View) {
        onOutputClick(item)
    }
}
