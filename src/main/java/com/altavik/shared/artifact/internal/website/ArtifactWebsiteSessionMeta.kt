/*
 * Holds a website session's publish state, decoded from JSON by kotlinx.serialization with
 * snake_case keys mapped to properties. Every property has a default (empty string or null), so a
 * payload that lacks any key still decodes.
 */
package com.altavik.shared.artifact.internal.website

import app.publish.website.TextValues
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ArtifactWebsiteSessionMeta(
    @SerialName("publish_status")
    val publishStatus: Int? = null,
    @SerialName("sub_domain")
    val subDomain: String = "",
    @SerialName("publish_domain")
    val publishDomain: String = "",
    @SerialName("show_pub_url")
    val showPubUrl: String = "",
    @SerialName("show_preview_url")
    val showPreviewUrl: String = "",
    @SerialName("publish_version")
    val publishVersion: JsonElement? = null,
    @SerialName("custom_domain")
    val customDomain: String = "",
    @SerialName("custom_domain_status")
    val customDomainStatus: Int? = null,
    @SerialName("hidden_water_mark")
    val hiddenWatermark: Int? = null,
) {
    /**
     * The version is kept as raw JsonElement and turned into an Int only when asked, by passing it
     * to TextValues.asInteger; an absent field gives null.
     */
    fun publishVersionNumber(): Int? = publishVersion?.let { TextValues.asInteger(it) }
}
