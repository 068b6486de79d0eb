/*
 * Models three thread-attach states, serialized polymorphically with each SerialName as the JSON
 * type tag.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface LandeMexThreadAttachProgress {
    @Serializable
    @SerialName("not_attempted")
    data object NotAttempted : LandeMexThreadAttachProgress

    @Serializable
    @SerialName("attached")
    data object Attached : LandeMexThreadAttachProgress

    /**
     * The only state with data, keeping the claimId tied to that uncertain start.
     */
    @Serializable
    @SerialName("start_outcome_unknown")
    data class StartOutcomeUnknown(
        val claimId: String,
    ) : LandeMexThreadAttachProgress
}
