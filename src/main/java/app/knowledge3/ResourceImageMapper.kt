package app.knowledge3

import app.common.ids.ResourceIds
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceStatus
import com.cybetor.core.models.resource.displayUrl
import com.cybetor.core.models.resource.downloadUrl
import com.cybetor.core.models.resource.fileFullName
import com.cybetor.core.models.resource.isPicture

/** What opening a knowledge resource leads to: a message instead, or the image viewer. */
object ResourceImageMapper {

    /**
     * The string to show instead of opening [resource] while its upload is unfinished or failed;
     * null when it can be opened, or when [checkUpload] is false.
     */
    fun getIconResource(resource: ResourceInfo, checkUpload: Boolean): Int? {
        if (!checkUpload) return null
        return when (resource.status) {
            ResourceStatus.UPLOADING -> ResourceIds.uploading
            ResourceStatus.UPLOAD_FAILED -> ResourceIds.uploadFailed
            else -> null
        }
    }

    /** The image viewer's arguments for a picture with an address; null for anything else. */
    fun buildImageDetailArgs(resource: ResourceInfo): ChatV2MultiImageDetailArgs? {
        if (!resource.isPicture || resource.displayUrl.isEmpty()) return null
        val image = ChatV2MultiImageItem(
            id = resource.id,
            url = resource.displayUrl,
            previewUrl = resource.previewUrl,
            thumbnailUrl = resource.thumbnailUrl,
            downloadUrl = resource.downloadUrl,
            fileName = resource.fileFullName,
            fileType = resource.fileType,
            fileId = resource.fileId,
        )
        return ChatV2MultiImageDetailArgs(
            images = listOf(image),
            source = "knowledge",
            previewOnly = true,
            title = resource.fileFullName,
        )
    }
}
