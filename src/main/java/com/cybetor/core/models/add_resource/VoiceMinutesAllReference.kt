/*
 * Holds one serializable record for the "all" voice-minutes reference: display text, optional
 * counts and warning details. Every property has a default, so an empty object decodes with the
 * fixed ID and scope.
 */
package com.cybetor.core.models.add_resource

import kotlinx.serialization.Serializable

@Serializable
data class VoiceMinutesAllReference(
    val id: String = ID,
    val scope: String = SCOPE_ALL,
    val displayTitle: String = "",
    val displayCount: String = "",
    val countSnapshot: Int? = null,
    val totalCount: Int? = null,
    val candidateCount: Int? = null,
    val sourceLimit: Int? = null,
    val limitApplied: Boolean = false,
    val contentCoverage: List<String> = emptyList(),
    val lastUpdatedAt: String? = null,
    val warningCode: String? = null,
    val warningType: String? = null,
    val warningMessage: String? = null,
) : java.io.Serializable {
    companion object {
        const val ID = "voice_minutes_all"
        const val SCOPE_ALL = "all"
        /**
         * A fixed version ID keeps Java-serialized instances readable across compatible class
         * changes.
         */
        private const val serialVersionUID = 1L
    }
}
