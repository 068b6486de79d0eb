/*
 * Groups benefit items under a key; missing fields decode as empty defaults.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.Serializable

@Serializable
data class DisplayBenefitGroup(
    val key: String = "",
    val items: List<DisplayBenefitItem> = emptyList()
)
