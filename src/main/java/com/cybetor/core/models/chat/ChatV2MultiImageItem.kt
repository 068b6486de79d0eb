/*
 * Describes one image in a multi-image set by its URLs, file and version ids, optional pixel size
 * and byte count, and raw source metadata JSON.
 */
package com.cybetor.core.models.chat

import java.io.Serializable

/**
 * Every field has a default, so kotlinx decoding accepts missing keys; absent text stays empty and
 * absent numbers stay null.
 */
@kotlinx.serialization.Serializable
data class ChatV2MultiImageItem(
    val id: String = "",
    val url: String = "",
    val previewUrl: String = "",
    val thumbnailUrl: String = "",
    val downloadUrl: String = "",
    val fileName: String = "",
    val fileType: String = "",
    val mimeType: String = "",
    val fileId: String = "",
    val artifactId: String = "",
    val versionId: String = "",
    val width: Int? = null,
    val height: Int? = null,
    val sizeBytes: Long? = null,
    val sourceMetaJson: String = ""
) : Serializable
