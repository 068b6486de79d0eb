/*
 * Serializable body holding one domain string under the JSON key domain.
 */
package com.altavik.shared.artifact.internal.website

import kotlinx.serialization.Serializable

@Serializable
data class ArtifactWebsitePreviewAuthBody(
    val domain: String,
)
