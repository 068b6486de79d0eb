package com.altavik.shared.artifact.internal.website

import json.asInteger
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.markdown.ast.j_2
import app.markdown.ast.s_2

@Serializable
data class ArtifactWebsiteSessionVersion(
    @SerialName("website_id")
    val websiteId: String = "",
    @SerialName("version_id")
    val versionId: String = "",
    @Serializable(with = s_2::class)
    val version: j_2? = null,
    @SerialName("output_id")
    val outputId: String = "",
    @SerialName("output_type")
    val outputType: String = "",
    @SerialName("output_url")
    val outputUrl: String = "",
    @Serializable(with = s_2::class)
    val created: j_2? = null,
) {
    /**
     * Null when the version key is absent.
     */
    fun versionNumber(): Int? = version?.asInteger()
}
