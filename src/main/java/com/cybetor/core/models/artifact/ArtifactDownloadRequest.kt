/*
 * Holds the parameters of one artifact download request as an immutable value that both kotlinx
 * serialization and Java serialization can encode.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

/**
 * Only ref must be supplied, since every other property has a default, so callers set just the
 * options they need and can derive variants with copy().
 */
@Serializable
data class ArtifactDownloadRequest(
    val ref: ArtifactRef,
    val origin: ArtifactOrigin = ArtifactOrigin(),
    val exportType: String = "",
    val downloadStatusKey: String = "",
    val forceDirectDownload: Boolean = false,
    val businessType: String = "altavik",
    val analyticsExtra: Map<String, String> = emptyMap(),
    val resultShareTrackingContext: ArtifactResultShareTrackingContext? = null,
    val readyAction: ArtifactDownloadReadyAction = ArtifactDownloadReadyAction.None,
    val skipCnMediaRiskCheck: Boolean = false,
) : java.io.Serializable
