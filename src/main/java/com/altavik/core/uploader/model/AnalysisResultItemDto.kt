/*
 * Holds one file's result decoded from JSON; absent keys give an empty id and reason and a success
 * flag of true.
 */
package com.altavik.core.uploader.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnalysisResultItemDto(
    @SerialName(value = "file_id")
    val fileId: String = "",
    @SerialName(value = "is_success")
    val isSuccess: Boolean = true,
    @SerialName(value = "reason")
    val reason: String = ""
)
