/*
 * Request body that sets a session's share status and playback flag under snake_case keys.
 */
package com.altavik.shared.share.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionShareUpdateRequest(
    @SerialName("open_status")
    val openStatus: String,
    @SerialName("playback_enabled")
    val playbackEnabled: Boolean,
)
