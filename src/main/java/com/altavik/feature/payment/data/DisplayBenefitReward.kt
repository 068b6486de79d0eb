/*
 * A reward's key and icon, each defaulting to an empty string.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.Serializable

@Serializable
data class DisplayBenefitReward(
    val key: String = "",
    val icon: String = ""
)
