/*
 * Wraps one required audio URL under audio_url; decoding fails without that key.
 */
package com.altavik.shared.artifact.internal.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactVideoAgentAudioBody(
    @SerialName("audio_url")
    val audioUrl: String
)
