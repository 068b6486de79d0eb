package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the credits detail section.
 */
@Serializable
data class CreditsDetail(
    @SerialName("credits_balance") val creditsBalance: Long = 0,
    @SerialName("mark_type") val markType: Int = 0,
    @SerialName("mark_type_desc") val markTypeDesc: String = "",
)
