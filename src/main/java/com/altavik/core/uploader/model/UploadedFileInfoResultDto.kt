/*
 * Decodes a batch upload response, where each field falls back to empty or zero when its key is
 * absent.
 */
package com.altavik.core.uploader.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UploadedFileInfoResultDto(
    @SerialName("file_record_map") val fileRecordMap: Map<String, UploadedFileInfoDto> = emptyMap(),
    @SerialName("file_no_list") val fileNoList: List<String> = emptyList(),
    @SerialName("success_count") val successCount: Int = 0,
    @SerialName("fail_count") val failCount: Int = 0
) {
    companion object
    /**
     * Takes the first value in the map's iteration order, or null when no record came back.
     */
    val firstFileInfo: UploadedFileInfoDto?
        get() {
            return fileRecordMap.values.firstOrNull()
        }
}
