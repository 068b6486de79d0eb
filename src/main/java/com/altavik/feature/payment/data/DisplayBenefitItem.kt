/*
 * One benefit entry holding its rewards; any omitted field decodes as empty.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.Serializable

@Serializable
data class DisplayBenefitItem(
    val key: String = "",
    val name: String = "",
    val tip: String = "",
    val reward: List<DisplayBenefitReward> = emptyList()
)
