/*
 * Decoded reply to a sub-domain update, where each field has a default, so keys absent from the
 * JSON yield true, null or empty strings.
 */
package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWebsiteDomainUpdateResponse(
    val valid: Boolean = true,
    @SerialName("valid_flag") val validFlag: Int? = null,
    val message: String = "",
    @SerialName("show_preview_url") val showPreviewUrl: String = "",
    @SerialName("sub_domain") val subDomain: String = "",
    @SerialName("publish_domain") val publishDomain: String = "",
    @SerialName("show_pub_url") val showPubUrl: String = "",
) {
    /**
     * True only for an invalid reply whose flag is 2, and a null flag gives false.
     */
    val isInvalidFlagTwo: Boolean
        get() = !valid && validFlag == 2
}
