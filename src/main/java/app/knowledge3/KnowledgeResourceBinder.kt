/*
 * Fills one knowledge-list row from a KnowledgeListItem, asking the constructor callbacks for
 * select mode, selection, disabled state and any live analysis override, and reporting clicks back
 * through them. A bind first swaps in the override's status and progress. It then either rebinds
 * only the radio and click state for a selection payload, or runs a full pass over icon, name,
 * status line and radio. On every branch, a full pass sets visibility, text and color, because
 * reused rows would otherwise keep the previous item's state.
 */
package app.knowledge3

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.common.ids.formatRelativeTime
import app.common.ids.ResourceIds
import app.imageload.loadRounded
import app.tracking3.DrawableResources
import com.cybetor.core.models.resource.ResourceFileType
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceSizeFormatter
import com.cybetor.core.models.resource.ResourceStatus
import com.cybetor.core.models.resource.ResourceTimeFormatter
import com.cybetor.core.models.resource.ResourceType
import com.cybetor.core.models.resource.bizUpdated
import com.cybetor.core.models.resource.created
import com.cybetor.core.models.resource.displayUrl
import com.cybetor.core.models.resource.fileFullName
import app.resource.fileicon.loadSvgRaw
import com.cybetor.core.models.resource.isPicture
import com.cybetor.core.models.resource.isUploading
import com.altavik.feature.knowledge.databinding.ItemKnowledgeResourceBinding
import com.altavik.feature.knowledge.ui.KnowledgeTab
import knowledge2.KnowledgeListItem
import theme.ColorRes
import vf.FileIconRes

internal class KnowledgeResourceBinder(
    private val isSelectMode: () -> Boolean,
    private val isSelected: (String) -> Boolean,
    private val isDisabled: (ResourceInfo) -> Boolean,
    private val analysisOverride: (String) -> KnowledgeAnalysisOverride?,
    private val onItemClick: (KnowledgeListItem) -> Unit,
    private val onRadioClick: (KnowledgeListItem) -> Unit,
    private val onRetryClick: (KnowledgeListItem) -> Unit,
) {

    fun bind(binding: ItemKnowledgeResourceBinding, item: KnowledgeListItem, payloads: List<Any>) {
        val context = binding.getRoot().getContext()
        // The override is applied before the payload check, so a selection-only rebind also sees
        // the overridden status when it decides whether the row is clickable.
        val effectiveItem = applyOverride(item)
        // Partial update: only the selection state is rebound.
        if (payloads.any { it is KnowledgeTab.DefaultTab }) {
            bindRadio(binding, effectiveItem)
            return
        }
        bindContent(binding, context, effectiveItem)
    }

    private fun bindContent(binding: ItemKnowledgeResourceBinding, context: Context, item: KnowledgeListItem) {
        val r = item.resource
        val isFolder = r.type == ResourceType.FOLDER
        bindIcon(binding, r, isFolder)
        bindName(binding, context, r)
        bindStatus(binding, context, item)
        bindRadio(binding, item)
    }

    /**
     * Folders get the folder SVG. Pictures with a non-empty display URL load that image with 10f
     * rounded corners, using the image placeholder both while loading and on error. Anything else
     * gets the SVG for its parsed file type.
     */
    private fun bindIcon(binding: ItemKnowledgeResourceBinding, r: ResourceInfo, isFolder: Boolean) {
        if (isFolder) {
            binding.knowledgeItemIcon.loadSvgRaw(FileIconRes.folder)
            return
        }
        val url = r.displayUrl
        if (r.isPicture && url.isNotEmpty()) {
            binding.knowledgeItemIcon.loadRounded(
                url,
                10f,
                placeholderRes = DrawableResources.imagePlaceholder,
                errorRes = DrawableResources.imagePlaceholder,
            )
            return
        }
        binding.knowledgeItemIcon.loadSvgRaw(ResourceFileType.parse(r.fileType).getIconRes())
    }

    private fun bindStatus(binding: ItemKnowledgeResourceBinding, context: Context, item: KnowledgeListItem) {
        val r = item.resource
        val status = r.status
        val isFolder = r.type == ResourceType.FOLDER
        // Retry shows only for non-folders whose upload or analysis failed. The listener is
        // replaced on each bind and checks the flag captured here.
        val showRetry = !isFolder && (status == ResourceStatus.UPLOAD_FAILED ||
            status == ResourceStatus.ANALYZE_FAILED)
        binding.knowledgeItemRetry.setVisibility(if (showRetry) View.VISIBLE else View.GONE)
        binding.knowledgeItemRetry.setOnClickListener { if (showRetry) onRetryClick(item) }
        if (!isFolder && (status == ResourceStatus.UPLOADING || status.isAnalysing())) {
            binding.knowledgeItemSubtitle.setVisibility(View.GONE)
            binding.knowledgeItemProgress.setVisibility(View.VISIBLE)
            // Out-of-range progress is clamped, e.g. 130 becomes 100 and -5 becomes 0.
            val percent = item.progressPercent.coerceIn(0, 100)
            val label = if (status == ResourceStatus.UPLOADING) {
                context.getString(ResourceIds.uploading)
            } else {
                context.getString(ResourceIds.analysing)
            }
            binding.knowledgeItemProgress.updateProgress(percent, label)
            return
        }
        // Both failure branches reset the progress view and use the failed color; the default
        // branch below restores the subtitle color when the row is reused.
        if (!isFolder && status == ResourceStatus.UPLOAD_FAILED) {
            binding.knowledgeItemProgress.setVisibility(View.GONE)
            binding.knowledgeItemSubtitle.setVisibility(View.VISIBLE)
            binding.knowledgeItemSubtitle.setText(context.getString(ResourceIds.uploadFailed))
            binding.knowledgeItemSubtitle.setTextColor(ContextCompat.getColor(context, ColorRes.failedText))
            return
        }
        if (!isFolder && status == ResourceStatus.ANALYZE_FAILED) {
            binding.knowledgeItemProgress.setVisibility(View.GONE)
            binding.knowledgeItemSubtitle.setVisibility(View.VISIBLE)
            binding.knowledgeItemSubtitle.setText(context.getString(ResourceIds.analyzeFailed))
            binding.knowledgeItemSubtitle.setTextColor(ContextCompat.getColor(context, ColorRes.failedText))
            return
        }
        // Every folder, whatever its status, reaches this branch, since each earlier branch
        // requires a non-folder.
        binding.knowledgeItemProgress.setVisibility(View.GONE)
        binding.knowledgeItemSubtitle.setVisibility(View.VISIBLE)
        binding.knowledgeItemSubtitle.setText(buildSubtitle(context, r, isFolder))
        binding.knowledgeItemSubtitle.setTextColor(ContextCompat.getColor(context, ColorRes.subtitleText))
    }

    private fun bindName(binding: ItemKnowledgeResourceBinding, context: Context, r: ResourceInfo) {
        // The view named sizeText holds the file name; an empty fileFullName shows the untitled
        // string instead.
        binding.sizeText.setText(
            r.fileFullName.ifEmpty { context.getString(ResourceIds.untitled) },
        )
        binding.sizeText.setTextColor(
            ContextCompat.getColor(
                context,
                when {
                    // The failure color takes priority over the disabled color.
                    r.status == ResourceStatus.UPLOAD_FAILED || r.status == ResourceStatus.ANALYZE_FAILED ->
                        ColorRes.failedText
                    isDisabled(r) -> ColorRes.disabledText
                    else -> ColorRes.nameText
                },
            ),
        )
    }

    private fun buildSubtitle(context: Context, r: ResourceInfo, isFolder: Boolean): CharSequence {
        // bizUpdated is preferred over created; with neither, the time part is empty.
        val timestamp = r.bizUpdated ?: r.created
        val time = timestamp?.let {
            ResourceTimeFormatter.friendlyTime(it).formatRelativeTime(context)
        }.orEmpty()
        if (isFolder) {
            return time
        }
        // A zero or negative fileSize falls back to size.
        val size = ResourceSizeFormatter.format(if (r.fileSize > 0) r.fileSize else r.size)
        return when {
            // Time T and size S give "T · S"; if time is empty, the size string is returned as is.
            time.isNotEmpty() && size.isNotEmpty() -> "$time · $size"
            time.isNotEmpty() -> time
            else -> size
        }
    }

    // Replaces status and progress with the override for this file, if any.
    private fun applyOverride(item: KnowledgeListItem): KnowledgeListItem {
        // The lookup is by fileId, not id.
        val override = analysisOverride(item.resource.fileId) ?: return item
        return item.copy(
            resource = item.resource.copy(status = override.status),
            progressPercent = override.progressPercent,
        )
    }

    /**
     * Also called alone for selection payloads, so it sets everything that depends on selection or
     * disabled state, including click handling.
     */
    fun bindRadio(binding: ItemKnowledgeResourceBinding, item: KnowledgeListItem) {
        val r = item.resource
        val select = isSelectMode()
        val disabled = isDisabled(r)
        val selected = isSelected(r.id)
        binding.knowledgeItemRadio.visibility = View.VISIBLE
        binding.knowledgeItemRadio.setImageResource(
            if (selected) DrawableResources.radioChecked else DrawableResources.radioUnchecked,
        )
        binding.contentRow.isSelected = selected
        // Only the radio and icon fade to 0.4; bindName dims the name by color.
        val alpha = if (disabled) 0.4f else 1f
        binding.knowledgeItemRadio.alpha = alpha
        binding.knowledgeItemIcon.alpha = alpha
        binding.knowledgeItemRadio.isClickable = !disabled
        // setOnClickListener makes a view clickable again, so the flag captured inside each
        // listener is what stops clicks on a disabled radio or a non-clickable row.
        binding.knowledgeItemRadio.setOnClickListener {
            if (!disabled) {
                onRadioClick(item)
            }
        }
        val clickable = if (select) {
            !disabled
        } else {
            // Outside select mode, folders are always clickable. Files are not clickable while
            // uploading or after a failed upload, but a file whose analysis failed still is.
            r.type == ResourceType.FOLDER || (!r.isUploading && r.status != ResourceStatus.UPLOAD_FAILED)
        }
        binding.contentRow.isClickable = clickable
        binding.contentRow.setOnClickListener {
            if (clickable) {
                onItemClick(item)
            }
        }
    }
}
