/*
 * Pairs a website scope with the subdomain an unpublish targets.
 */
package com.altavik.shared.artifact.internal.website

data class ArtifactWebsiteUnpublishRequest(
    val scope: ArtifactWebsiteScope,
    val subDomain: String,
)
