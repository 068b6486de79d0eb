/*
 * The two runtime states a download item can report; DOWNLOADING is the item's default.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
enum class ArtifactDownloadRuntimeStatus {
    DOWNLOADING,
    FAILED
}
