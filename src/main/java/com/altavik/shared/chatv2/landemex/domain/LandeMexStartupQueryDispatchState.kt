/*
 * Models startup query dispatch as three states, serialized polymorphically with each SerialName
 * string as the type discriminator.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface LandeMexStartupQueryDispatchState {
    @Serializable
    @SerialName("eligible")
    data object Eligible : LandeMexStartupQueryDispatchState

    /**
     * Only this state carries data, a claimId for the dispatch in progress.
     */
    @Serializable
    @SerialName("dispatching")
    data class Dispatching(val claimId: String) : LandeMexStartupQueryDispatchState

    @Serializable
    @SerialName("sent")
    data object Sent : LandeMexStartupQueryDispatchState
}
