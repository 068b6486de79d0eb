/*
 * Holds one record decoded from snake_case JSON keys; every field has a default, so absent keys
 * still decode.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScoreRecord(
    @SerialName("record_type") val recordType: Int = 1,
    @SerialName("record_title") val recordTitle: String = "",
    @SerialName("balance_change") val balanceChange: Long = 0L,
    @SerialName("record_time") val recordTime: Long = 0L,
)
