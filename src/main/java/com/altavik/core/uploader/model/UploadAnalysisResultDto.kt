/*
 * Wraps a list of analysis result items, which decodes as empty when analysis_result_list is
 * absent.
 */
package com.altavik.core.uploader.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UploadAnalysisResultDto(
    @SerialName("analysis_result_list") val analysisResultList: List<AnalysisResultItemDto> = emptyList()
)
