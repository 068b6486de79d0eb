/*
 * Response wrapper whose analysis_result_list decodes to an empty list when the key is absent.
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeAnalysisResult(
    @SerialName("analysis_result_list")
    val analysisResultList: List<KnowledgeAnalysisResultItem> = emptyList(),
)
