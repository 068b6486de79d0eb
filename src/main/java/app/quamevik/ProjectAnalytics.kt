package app.quamevik

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.imageload.loadImageSimple
import app.resource.fileicon.setFileTypeIconByName
import app.ui.binding8.MyWorksPreviewBinding

/**
 * View holder of one legacy my-works row (QuameVikAdapter's item type). A tap on the row opens the
 * work; the more button downloads it when the row allows downloads.
 */
class ProjectAnalytics(
    private val binding: MyWorksPreviewBinding,
    private val onOpen: (LegacyMyWorkItem, Int) -> Unit,
    private val onDownload: (LegacyMyWorkItem) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: LegacyMyWorkItem, position: Int) {
        binding.titleText.text = item.title
        val caption = listOfNotNull(item.versionLabel, item.subtitle).filter { it.isNotBlank() }.joinToString(" · ")
        binding.captionText.text = caption
        binding.captionText.visibility = if (caption.isBlank()) View.GONE else View.VISIBLE
        binding.typeIcon.setFileTypeIconByName(item.fileType)
        // The preview frame shows the thumbnail only for rows that have one.
        val showThumbnail = item.showPreview && !item.thumbnailUrl.isNullOrBlank()
        binding.previewFrame.visibility = if (showThumbnail) View.VISIBLE else View.GONE
        binding.previewImage.visibility = binding.previewFrame.visibility
        if (showThumbnail) {
            binding.previewImage.loadImageSimple(item.thumbnailUrl)
        }
        binding.loadingBar.visibility = if (item.isDownloading) View.VISIBLE else View.GONE
        binding.statusIcon.visibility = if (item.downloadFailed) View.VISIBLE else View.GONE
        binding.shareButton.visibility = View.GONE
        binding.moreButton.visibility = if (item.canDownload) View.VISIBLE else View.GONE
        binding.moreButton.setOnClickListener { onDownload(item) }
        binding.root.setOnClickListener { onOpen(item, position) }
    }
}
