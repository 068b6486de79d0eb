/*
 * Serializable payload that reads JSON key question_id into questionId, empty when absent.
 */
package com.altavik.feature.evvaren.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MemoryTurnData(
    @SerialName("question_id")
    val questionId: String = "",
)
