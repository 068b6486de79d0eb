/*
 * Holds one uploaded file's record as decoded from snake_case JSON keys by kotlinx.serialization,
 * with every field nullable and defaulting to null so missing keys still decode. toModel turns the
 * record into an UploadedFileView for use outside the wire format.
 */
package com.altavik.core.uploader.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import upload2.UploadedFileView

@Serializable
data class UploadedFileInfoDto(
    @SerialName("file_no") val fileNo: String? = null,
    @SerialName("file_expire_url") val fileExpireUrl: String? = null,
    @SerialName("expire_time") val expireTime: Long? = null,
    @SerialName("oss_prefix_path") val ossPrefixPath: String? = null,
    @SerialName("oss_object_name") val ossObjectName: String? = null,
    @SerialName("file_cdn_url") val fileCdnUrl: String? = null,
    @SerialName("file_inter_url") val fileInterUrl: String? = null,
    @SerialName("file_name") val fileName: String? = null,
    @SerialName("file_size") val fileSize: Long? = null,
    @SerialName("file_type") val fileType: String? = null
) {
    companion object
    
    /**
     * Only seven fields are passed on; expireTime and both oss path fields stay on the DTO.
     */
    fun toModel(): UploadedFileView {
        return UploadedFileView(
            fileNo = fileNo,
            fileCdnUrl = fileCdnUrl,
            fileInterUrl = fileInterUrl,
            fileName = fileName,
            fileSize = fileSize,
            fileType = fileType,
            fileExpireUrl = fileExpireUrl
        )
    }
}
