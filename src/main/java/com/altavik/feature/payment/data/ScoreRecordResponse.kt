/*
 * One page of records plus the total count; missing keys decode as zero and empty list.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScoreRecordResponse(
    @SerialName("total_cnt") val total: Int = 0,
    @SerialName("record_list") val recordList: List<ScoreRecord> = emptyList()
)
