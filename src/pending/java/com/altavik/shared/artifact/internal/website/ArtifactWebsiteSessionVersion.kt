package com.altavik.shared.artifact.internal.website

import json.asInteger
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonElementSerializer

@Serializable
data class ArtifactWebsiteSessionVersion(
    @SerialName("website_id")
    val websiteId: String = "",
    @SerialName("version_id")
    val versionId: String = "",
    @Serializable(with = JsonElementSerializer::class)
    val version: JsonElement? = null,
    @SerialName("output_id")
    val outputId: String = "",
    @SerialName("output_type")
    val outputType: String = "",
    @SerialName("output_url")
    val outputUrl: String = "",
    @Serializable(with = JsonElementSerializer::class)
    val created: JsonElement? = null,
) {
    /**
     * Null when the version key is absent.
     */
    fun versionNumber(): Int? = version?.asInteger()
}
