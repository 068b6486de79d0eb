/*
 * Serializable vote payload; "op_type" and "status" are nullable and default to null when absent.
 */
package com.altavik.shared.chatv2.landemex.history

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LandeMexHistoryVoteDto(
    @SerialName("op_type")
    val opType: Int? = null,
    val status: Int? = null,
)
