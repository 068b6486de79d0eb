/*
 * Options for what follows a ready download: nothing, share, or gallery save then share.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
enum class ArtifactDownloadReadyAction {
    None,
    Share,
    ShareAfterGallerySave,
}
