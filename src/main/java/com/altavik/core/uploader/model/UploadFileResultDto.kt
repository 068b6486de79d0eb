/*
 * Holds per-file upload results plus a CDN prefix string, and either one falls back to empty when
 * its key is missing.
 */
package com.altavik.core.uploader.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UploadFileResultDto(
    @SerialName("upload_result_list") val uploadResultList: List<UploadFileResultItemDto> = emptyList(),
    @SerialName("cdn_prefix") val cdnPrefix: String = ""
)
