/*
 * Describes one artifact produced by a scheduler run, with snake_case JSON keys mapped onto
 * fields; every field has a default, so missing keys still decode.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Missing string fields become empty strings, while card stays an untyped JsonObject that is null
 * when absent.
 */
@Serializable
data class SchedulerRunArtifact(
    @SerialName("message_id") val messageId: String = "",
    @SerialName("card_type") val cardType: String = "",
    val content: String = "",
    @SerialName("attachment_id") val attachmentId: String = "",
    @SerialName("artifact_id") val artifactId: String = "",
    @SerialName("file_id") val fileId: String = "",
    @SerialName("file_name") val fileName: String = "",
    @SerialName("file_type") val fileType: String = "",
    @SerialName("file_url") val fileUrl: String = "",
    val card: JsonObject? = null,
)
