package app.chat.source

import com.cybetor.core.models.resource.ResourceInfo

/**
 * Both id and fileId take fileId, and name mirrors displayName.
 */
internal fun ProjectDetailSourceFileItem.toResourceInfo(): ResourceInfo = ResourceInfo(
    id = fileId,
    name = displayName,
    fileId = fileId,
    displayName = displayName,
    fileType = fileType,
    fileSize = fileSize,
    fileUrl = fileUrl,
    previewUrl = previewUrl,
    thumbnailUrl = fileUrl.ifBlank { previewUrl },
    cosThumbnailUrl = thumbnailUrl,
    refType = refType,
    durationSeconds = duration?.toInt(),
    businessType = businessType,
    status = status,
)
