/*
 * Holds flags for which artifact actions and UI sections are enabled, serializable with
 * kotlinx.serialization and as java.io.Serializable; every flag defaults to false.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

@Serializable
data class ArtifactActionAvailability(
    val canQuote: Boolean = false,
    val canDownload: Boolean = false,
    val canShare: Boolean = false,
    val canSaveToKnowledge: Boolean = false,
    val canReport: Boolean = false,
    val canFavorite: Boolean = false,
    val canCreateWithFile: Boolean = false,
    val canViewDownloadHistory: Boolean = false,
    val canSave: Boolean = false,
    val isSavingToKnowledge: Boolean = false,
    val showToolbar: Boolean = false,
    val showBottomActions: Boolean = false,
) : java.io.Serializable {
    companion object {
        /**
         * Returns a new instance with every flag false, the same as calling the constructor with
         * no arguments.
         */
        fun empty(): ArtifactActionAvailability = ArtifactActionAvailability()
    }
}
