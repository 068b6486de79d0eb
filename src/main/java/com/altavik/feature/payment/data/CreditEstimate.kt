package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a credit estimate item.
 */
@Serializable
data class CreditEstimate(
    val icon: String = "",
    @SerialName("type") val title: String = "",
    @SerialName("desc") val subTitle: String = "",
    val append: String = "",
)
