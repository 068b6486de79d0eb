/*
 * Holds one published output version of a website session, decoded from JSON with snake_case keys;
 * every field has a default, so missing keys still decode.
 */
package com.altavik.shared.artifact.internal.website

import app.publish.website.TextValues
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ArtifactWebsiteSessionVersion(
    @SerialName("website_id")
    val websiteId: String = "",
    @SerialName("version_id")
    val versionId: String = "",
    val version: JsonElement? = null,
    @SerialName("output_id")
    val outputId: String = "",
    @SerialName("output_type")
    val outputType: String = "",
    @SerialName("output_url")
    val outputUrl: String = "",
    val created: JsonElement? = null,
) {
    /**
     * Like created, version stays untyped JSON; only version gets an Int accessor, which is null
     * when the field is absent.
     */
    fun versionNumber(): Int? = version?.let { TextValues.asInteger(it) }
}
