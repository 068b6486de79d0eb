/*
 * Shows project source files as RecyclerView rows and passes each row tap and each more-button tap
 * to caller-supplied callbacks. ListAdapter compares each submitted list with DiffCallback,
 * matching rows by lookupKey and redrawing a row only when its item is no longer equal. Each bind
 * sets the file name, then the icon, then a status area. The uploading, analyzing and failed flags
 * decide which parts of the status area are visible: the size line, the failure row or the
 * progress row.
 */
package com.altavik.feature.project_detail.common.source.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.source.AttachmentKind
import app.chat.source.FileSizeFormatter
import app.chat.source.ProjectDetailSourceFileItem
import app.chat.source.loadFileThumbnail
import com.cybetor.core.models.resource.ResourceFileType
import app.ui.binding8.SourceAnalysisBinding
import com.fenvetra.tiangong.R as DesignSystemR
import app.imageload.loadRounded
import res.R
import java.util.Locale

class ProjectDetailSourceAdapter(
    private val callbacks: Callbacks
) : ListAdapter<ProjectDetailSourceFileItem, ProjectDetailSourceAdapter.SourceViewHolder>(
    DiffCallback
) {
    data class Callbacks(
        val onPreview: (ProjectDetailSourceFileItem) -> Unit,
        val onMore: (ProjectDetailSourceFileItem) -> Unit,
    )

    companion object {
        private const val EMPTY_TEXT_VALUE = ""
    }

    /**
     * Items with the same lookupKey count as the same row, so an update to a file changes its row
     * in place instead of removing and re-adding it; whole-item equality then decides whether that
     * row is redrawn.
     */
    object DiffCallback : DiffUtil.ItemCallback<ProjectDetailSourceFileItem>() {
        override fun areItemsTheSame(
            oldItem: ProjectDetailSourceFileItem,
            newItem: ProjectDetailSourceFileItem,
        ): Boolean = oldItem.lookupKey == newItem.lookupKey

        override fun areContentsTheSame(
            oldItem: ProjectDetailSourceFileItem,
            newItem: ProjectDetailSourceFileItem,
        ): Boolean = oldItem == newItem
    }

    inner class SourceViewHolder(
        val binding: SourceAnalysisBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ProjectDetailSourceFileItem) {
            // Blank values count as missing. For example, a blank display name with fileId "abc"
            // shows "abc", and if both are blank the row shows the unknown string.
            val fileName = item.displayNameWithExtension.ifBlank {
                item.fileId.ifBlank { binding.root.context.getString(R.string.unknown) }
            }
            binding.detailText.text = fileName
            bindFileIcon(item)
            bindMeta(item)
            binding.projectDetailSourceMore.isVisible = item.isNotUploading
            // Listeners are set again on every bind because holders are recycled, so each click
            // reports the item that is currently bound.
            binding.projectDetailSourceMore.setOnClickListener { onMoreClick(item, it) }
            binding.root.setOnClickListener { onPreviewClick(item, it) }
        }

        private fun bindFileIcon(item: ProjectDetailSourceFileItem) {
            val fileType = ResourceFileType.parse(item.fileType)
            // The type-based thumbnail is loaded first. For images that have a URL, the rounded
            // remote load below then replaces it, so these two steps must stay in this order.
            binding.projectDetailSourceFileIcon.loadFileThumbnail(fileType, getFileTags(item))

            val iconUrl = item.displayUrl
            if (iconUrl.isNotBlank() && item.fileKind == AttachmentKind.IMAGE) {
                binding.projectDetailSourceFileIcon.loadRounded(
                    data = iconUrl,
                    cornerDp = 4f,
                    widthDp = 32f,
                    heightDp = 32f,
                    placeholder = DesignSystemR.drawable.image_placeholder,
                )
            }
        }

        private fun bindMeta(item: ProjectDetailSourceFileItem) {
            // Uploading shows the progress row with the determinate bar. Analyzing shows the same
            // row with the analysis indicator instead. A failed idle file shows only the failure
            // row.
            val isUploadingOrAnalyzing = item.isUploading || item.isAnalyzing
            // The size/type line is only shown while the file is idle and not failed
            binding.projectDetailSourceFileMeta.isVisible = !isUploadingOrAnalyzing && !item.isFailed
            binding.projectDetailSourceFileMeta.text = getSizeLabel(item)

            binding.projectDetailSourceFailedRow.isVisible = item.isFailed
            // The status text is set even when the failure row is hidden, so a recycled row never
            // keeps an older item's text.
            binding.titleText.text = getFileStatusText(item)

            binding.projectDetailSourceProgressRow.isVisible = isUploadingOrAnalyzing
            binding.projectDetailSourceProgress.isVisible = item.isUploading
            binding.projectDetailSourceProgress.isIndeterminate = false
            // Progress is clamped to the bar's range: 130 shows as 100 and -5 shows as 0.
            binding.projectDetailSourceProgress.progress = item.progress.coerceIn(0, 100)
            binding.projectDetailSourceAnalysisProgress.isVisible = item.isAnalyzing
            binding.footerText.text = getProgressLabel(item)
        }

        private fun getFileStatusText(item: ProjectDetailSourceFileItem): String {
            val context = binding.root.context
            // A processing failure takes precedence. Any other failure is reported as an upload
            // failure.
            return if (item.isProcessingFailed) {
                context.getString(R.string.file_process_failed)
            } else {
                context.getString(R.string.file_upload_failed)
            }
        }

        /**
         * Values are trimmed, blank ones are dropped and the order is kept. For example, "
         * report.pdf " becomes "report.pdf".
         */
        private fun getFileTags(item: ProjectDetailSourceFileItem): List<String> {
            return listOf(
                item.displayNameWithExtension,
                item.displayName,
                item.fileUrl,
                item.previewUrl,
                item.thumbnailUrl,
                item.localUrl,
            ).map { it.trim() }
                .filter { it.isNotBlank() }
        }

        private fun getSizeLabel(item: ProjectDetailSourceFileItem): String {
            val context = binding.root.context
            return when {
                // A positive size wins. If there is no size, the type is shown in uppercase, so
                // "pdf" becomes "PDF"; Locale.ROOT keeps the case mapping the same on every device
                // locale.
                item.fileSize > 0L -> FileSizeFormatter.formatBytes(item.fileSize)
                item.fileType.isNotBlank() -> item.fileType.uppercase(Locale.ROOT)
                else -> context.getString(R.string.unknown)
            }
        }

        private fun getProgressLabel(item: ProjectDetailSourceFileItem): String {
            val context = binding.root.context
            return when {
                // Uploading is checked first, so an item that is both uploading and analyzing is
                // labelled as uploading.
                item.isUploading -> context.getString(R.string.uploading)
                item.isAnalyzing -> context.getString(R.string.analyzing)
                else -> EMPTY_TEXT_VALUE
            }
        }

        private fun onPreviewClick(item: ProjectDetailSourceFileItem, view: View) {
            callbacks.onPreview(item)
        }

        private fun onMoreClick(item: ProjectDetailSourceFileItem, view: View) {
            callbacks.onMore(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SourceViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself; the parent is
        // passed only so the row gets its layout params.
        val binding = SourceAnalysisBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SourceViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: SourceViewHolder,
        position: Int
    ) {
        val item = getItem(position)
        holder.bind(item)
    }
}
