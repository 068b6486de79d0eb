package app.projectdetail3

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.imageload.loadImageSimple
import app.resource.fileicon.setFileTypeIconByName
import app.ui.binding8.MyWorksPreviewBinding

/**
 * View holder of one My Works row (MyWorksAdapter's item type). A tap on the row opens the work;
 * the share and more buttons show only for rows that allow them, and a locked row opens nothing
 * else.
 */
class ArtifactState(
    private val binding: MyWorksPreviewBinding,
    private val onOpen: (ProjectDetailMyWorksItem, Int) -> Unit,
    private val onDownload: (ProjectDetailMyWorksItem, Int) -> Unit,
    private val onShare: (ProjectDetailMyWorksItem, Int) -> Unit,
    private val onMore: (ProjectDetailMyWorksItem, View, Int) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: ProjectDetailMyWorksItem, position: Int) {
        binding.titleText.text = item.title
        val caption = listOfNotNull(item.versionLabel, item.subtitle).filter { it.isNotBlank() }.joinToString(" · ")
        binding.captionText.text = caption
        binding.captionText.visibility = if (caption.isBlank()) View.GONE else View.VISIBLE
        binding.typeIcon.setFileTypeIconByName(myWorksFileType(item.row))
        val showThumbnail = item.showPreview && !item.thumbnailUrl.isNullOrBlank()
        binding.previewFrame.visibility = if (showThumbnail) View.VISIBLE else View.GONE
        binding.previewImage.visibility = binding.previewFrame.visibility
        if (showThumbnail) {
            binding.previewImage.loadImageSimple(item.thumbnailUrl)
        }
        binding.loadingBar.visibility = if (item.isDownloading) View.VISIBLE else View.GONE
        binding.statusIcon.visibility = if (item.downloadFailed) View.VISIBLE else View.GONE
        binding.shareButton.visibility = if (item.canShare && !item.isLocked) View.VISIBLE else View.GONE
        binding.shareButton.setOnClickListener { onShare(item, position) }
        // The more button leads to the download and the row's other actions.
        binding.moreButton.visibility = if ((item.canDownload || item.canOpenMore) && !item.isLocked) View.VISIBLE else View.GONE
        binding.moreButton.setOnClickListener { anchor ->
            if (item.canOpenMore) onMore(item, anchor, position) else onDownload(item, position)
        }
        binding.root.setOnClickListener { onOpen(item, position) }
    }
}
