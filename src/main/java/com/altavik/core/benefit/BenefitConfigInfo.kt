/*
 * Deserializes benefit configuration from snake_case JSON keys; missing fields fall back to an
 * empty list and 735.
 */
package com.altavik.core.benefit

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BenefitConfigInfo(
    @SerialName("member_ship_level_list")
    val memberShipLevelList: List<String> = emptyList(),
    // 默认为 735
    @SerialName("query_credit_median")
    val queryCreditMedian: Long = 735L
)
