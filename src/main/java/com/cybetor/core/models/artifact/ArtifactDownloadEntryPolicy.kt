/*
 * Says how download entry is handled: either decided later from the detail, or disabled.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
sealed class ArtifactDownloadEntryPolicy : java.io.Serializable {
    @Serializable
    data object EvaluateByDetail : ArtifactDownloadEntryPolicy()

    @Serializable
    data class Disabled(
        val reason: ArtifactEntryRestrictionReason,
    ) : ArtifactDownloadEntryPolicy()
}
