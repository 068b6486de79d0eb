/*
 * Serializable shared-session record that maps snake_case JSON keys onto properties. Absent keys
 * fall back to the declared defaults: playbackEnabled to false and the nullable fields to null.
 * designAttrs stays an unparsed JsonObject.
 */
package com.altavik.feature.project_detail.chatv2.shared_debug

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class ProjectDetailSharedSessionDto(
    @SerialName("session_id")
    val sessionId: String = "",
    val title: String? = null,
    val backend: String? = null,
    @SerialName("created_at")
    val createdAt: String? = null,
    @SerialName("updated_at")
    val updatedAt: String? = null,
    @SerialName("playback_enabled")
    val playbackEnabled: Boolean = false,
    @SerialName("project_type")
    val projectType: String? = null,
    @SerialName("thumbnail_url")
    val thumbnailUrl: String? = null,
    @SerialName("design_attrs")
    val designAttrs: JsonObject? = null,
)
