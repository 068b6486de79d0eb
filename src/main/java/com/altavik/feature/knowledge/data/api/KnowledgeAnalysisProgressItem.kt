/*
 * Progress entry for one file; every field has a default, so items lacking keys still decode.
 */
package com.altavik.feature.knowledge.data.api

import com.cybetor.core.models.resource.ResourceStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeAnalysisProgressItem(
    @SerialName("file_id") val fileId: String = "",
    val progress: Double = 0.0,
    val status: Int = ResourceStatus.ANALYSING.code,
)
