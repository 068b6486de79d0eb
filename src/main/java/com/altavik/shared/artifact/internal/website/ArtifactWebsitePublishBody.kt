/*
 * Serializable request body for publishing a version, mapping its Kotlin properties to snake_case
 * wire names.
 */
package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * hidden_water_mark defaults to the code of BadgeVisibility.DefaultVisible, while subDomain and
 * websiteId stay null unless the caller passes them.
 */
@Serializable
data class ArtifactWebsitePublishBody(
    @SerialName("session_id")
    val sessionId: String,
    @SerialName("relation_id")
    val relationId: String,
    val version: Int,
    @SerialName("hidden_water_mark")
    val hiddenWatermark: Int = BadgeVisibility.DefaultVisible.code,
    @SerialName("sub_domain")
    val subDomain: String? = null,
    @SerialName("website_id")
    val websiteId: String? = null
)
