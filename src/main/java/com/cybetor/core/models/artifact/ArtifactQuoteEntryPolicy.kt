/*
 * Serializable rule for entering a quote: either defer to evaluation by detail, or stay disabled
 * with a restriction reason.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
sealed class ArtifactQuoteEntryPolicy : java.io.Serializable {
    @Serializable
    data object EvaluateByDetail : ArtifactQuoteEntryPolicy()

    @Serializable
    data class Disabled(val reason: ArtifactEntryRestrictionReason) : ArtifactQuoteEntryPolicy()
}
