/*
 * Describes one uploaded file's outcome: success flag, error reason, identifiers, storage object
 * names, URL, token and size, each with a default used when its key is absent.
 */
package com.altavik.core.uploader.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because isSuccess defaults to true, an entry without is_success decodes as a success.
 */
@Serializable
data class UploadFileResultItemDto(
    /**
     * 是否成功
     */
    @SerialName("is_success")
    val isSuccess: Boolean = true,
    /**
     * 错误原因
     */
    val reason: String = "",
    val id: Int = 0,
    /**
     * 文件名
     */
    @SerialName("file_name") val fileName: String = "",
    @SerialName("file_id") val fileId: String = "",
    @SerialName("biz_updated") val bizUpdated: String = "",
    val url: String = "",
    val token: String = "",
    @SerialName("file_size") val fileSize: Long = 0,
    @SerialName("oss_prefix_path") val ossPrefixPath: String = "",
    @SerialName("oss_object_name") val ossObjectName: String = ""
)
