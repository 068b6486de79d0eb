/*
 * Maps a project source file item onto the shared ResourceInfo model field by field.
 */
package app.chat.source

import com.cybetor.core.models.resource.ResourceInfo

/**
 * fileId fills both id and fileId. The thumbnail falls back from thumbnailUrl to fileUrl to
 * previewUrl, so if the first two are blank the preview URL is used. A null duration stays null.
 */
internal fun ProjectDetailSourceFileItem.toResourceInfo(): ResourceInfo = ResourceInfo(
    id = fileId,
    name = fileName,
    fileId = fileId,
    fileName = fileName,
    fileType = fileType,
    fileSize = fileSize,
    fileUrl = fileUrl,
    previewUrl = previewUrl,
    thumbnailUrl = thumbnailUrl.ifBlank { fileUrl.ifBlank { previewUrl } },
    agentRefType = refType,
    duration = duration?.toInt(),
    businessType = businessType,
    status = resourceStatus,
)
