/*
 * Serializable website session detail whose list can nest more details of the same type; every
 * field has a default, so keys missing from the input decode to those defaults.
 */
package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWebsiteSessionDetail(
    @SerialName("website_id") val websiteId: String = "",
    @SerialName("website_list") val websiteList: List<ArtifactWebsiteSessionDetail> = emptyList(),
    @SerialName("website_meta") val websiteMeta: ArtifactWebsiteSessionMeta? = null,
    @SerialName("version_area") val versionArea: ArtifactWebsiteVersionArea? = null,
) {
    /**
     * Has no backing field, so it is not serialized; it is empty whenever versionArea is null.
     */
    val versionList: List<ArtifactWebsiteSessionVersion>
        get() = versionArea?.versions.orEmpty()
}
