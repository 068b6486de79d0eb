/*
 * Bundles the scope, relation, version, fallback file id, subdomain and watermark setting for one
 * website publish.
 */
package com.altavik.shared.artifact.internal.website

data class ArtifactWebsitePublishRequest(
    val scope: ArtifactWebsiteScope,
    val relationId: String,
    val version: Int,
    val fallbackFileId: String,
    val subDomain: String,
    val hiddenWatermark: BadgeVisibility,
)
