/*
 * Derives URLs, type flags, a full file name and timestamps for ResourceInfo from fields that may
 * be empty or loosely typed. Each URL or name takes the first non-empty candidate in a fixed
 * order, and the timestamps accept a JSON number or a numeric string.
 */
package com.cybetor.core.models.resource

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

val ResourceInfo.displayUrl: String
    get() = originalUrl.ifEmpty { thumbnailUrl.ifEmpty { previewUrl.ifEmpty { fileUrl } } }
val ResourceInfo.downloadUrl: String get() = url.ifEmpty { originalUrl.ifEmpty { fileUrl } }

/** 文件是否正在上传中 */
val ResourceInfo.isUploading: Boolean get() = status == ResourceStatus.UPLOADING

val ResourceInfo.isFolder: Boolean get() = type == ResourceType.FOLDER
val ResourceInfo.isPicture: Boolean get() = ResourceFileType.isPic(fileType)
val ResourceInfo.isVideo: Boolean get() = ResourceFileType.isVideo(fileType)
val ResourceInfo.isAudio: Boolean get() = ResourceFileType.isAudio(fileType)

val ResourceInfo.fileFullName: String
    get() {
        if (type == ResourceType.FOLDER) return name
        val base = name.ifEmpty { fileName }.ifEmpty { return fileName }
        val ext = fileType.ifEmpty { return base }
        // Appends the extension only when it is missing, ignoring case: name "photo.JPG" with
        // fileType "jpg" stays as is, while "photo" becomes "photo.jpg".
        return if (base.endsWith(".$ext", ignoreCase = true)) base else "$base.$ext"
    }

/** 优先 createdRaw，回退 createdAtRaw */
val ResourceInfo.created: Long? get() = createdRaw.toLongOrNull() ?: createdAtRaw.toLongOrNull()

/** 优先 bizUpdatedRaw，回退 updatedAtRaw */
val ResourceInfo.bizUpdated: Long? get() = bizUpdatedRaw.toLongOrNull() ?: updatedAtRaw.toLongOrNull()

private fun JsonElement?.toLongOrNull(): Long? {
    val prim = this as? JsonPrimitive ?: return null
    // Numbers are read directly and numeric strings are parsed; JsonNull, non-numeric text and
    // non-primitive elements give null.
    return prim.longOrNull ?: prim.contentOrNull?.toLongOrNull()
}
