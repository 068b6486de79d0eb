/*
 * One file's analysis outcome, where every field has a default, so items with missing keys still
 * decode.
 */
package com.altavik.feature.knowledge.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KnowledgeAnalysisResultItem(
    @SerialName("file_id")
    val fileId: String = "",
    @SerialName("is_success")
    val isSuccess: Boolean = true,
    val reason: String = "",
)
