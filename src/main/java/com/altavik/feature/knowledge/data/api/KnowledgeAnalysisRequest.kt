/*
 * Request body that serializes the list of file IDs under the JSON key file_ids.
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeAnalysisRequest(
    @SerialName("file_ids")
    val fileIds: List<String>,
)
