/*
 * Paging and record-type parameters for a record query; defaults ask for page 1 of 20, type 0.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScoreRecordRequest(
    @SerialName("page_size") val pageSize: Int = 20,
    @SerialName("page_num") val pageNum: Int = 1,
    @SerialName("record_type") val recordType: Int = 0,
)
