/*
 * Serializable set of four optional on/off flags for ppt, doc, website and podcast.
 */
package com.cybetor.core.models.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactSource(
    @SerialName("ppt_switch")
    val pptSwitch: Boolean? = null,
    @SerialName("doc_switch")
    val docSwitch: Boolean? = null,
    @SerialName("website_switch")
    val websiteSwitch: Boolean? = null,
    @SerialName("podcast_switch")
    val podcastSwitch: Boolean? = null
)
