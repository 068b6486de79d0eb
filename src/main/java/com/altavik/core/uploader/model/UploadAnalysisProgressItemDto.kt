/*
 * Decodes one entry of a file-analysis progress response with kotlinx.serialization, mapping the
 * JSON keys named in SerialName onto fields, with defaults filling any absent keys, and converts
 * that entry into an UploadAnalysisFileView.
 */
package com.altavik.core.uploader.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import upload2.UploadAnalysisFileView

/**
 * 分析任务进度条目 DTO
 */
@Serializable
data class UploadAnalysisProgressItemDto(
    @SerialName("file_type")
    val fileType: String = "",
    @SerialName("file_name")
    val fileName: String = "",
    @SerialName("file_id")
    val fileId: String = "",
    @SerialName("biz_updated")
    val bizUpdated: String = "",
    @SerialName("file_url")
    val fileUrl: String = "",
    @SerialName("preview_url")
    val previewUrl: String = "",
    @SerialName("thumbnailUrl")
    val thumbnailUrl: String = "",
    @SerialName("progress")
    val progress: Double = 0.0,
    @SerialName("file_size")
    val fileSize: Long = 0,
    @SerialName("status")
    val status: Int = 1,
    @SerialName("knowledge_type")
    val knowledgeType: Int = 1,
) {
    /**
     * Progress is truncated toward zero to an Int and then clamped into 0..100, so 57.9 becomes
     * 57, 120.0 becomes 100 and -3.5 becomes -3 and then 0; bizUpdated and knowledgeType are not
     * carried over.
     */
    fun toUploadItem(): UploadAnalysisFileView {
        return UploadAnalysisFileView(
            fileId = fileId,
            fileName = fileName,
            fileType = fileType,
            fileUrl = fileUrl,
            previewUrl = previewUrl,
            thumbnailUrl = thumbnailUrl,
            progress = progress.toInt().coerceIn(0, 100),
            status = status,
            fileSize = fileSize,
        )
    }
}
