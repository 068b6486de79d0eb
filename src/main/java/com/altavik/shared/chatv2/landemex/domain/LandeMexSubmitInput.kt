/*
 * Pairs a required command input with an optional model preference; payload defaults to a
 * default-constructed LandeMexSubmitPayload.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

@Serializable
data class LandeMexSubmitInput(
    val input: LandeMexCommandInput,
    val modelPreference: LandeMexTurnModelPreference? = null,
    val payload: LandeMexSubmitPayload = LandeMexSubmitPayload(),
)
