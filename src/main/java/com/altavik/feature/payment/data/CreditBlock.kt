package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents the credit block information.
 */
@Serializable
data class CreditBlock(
    @SerialName("credit_amount") val creditAmount: String = "",
    @SerialName("daily_credit_amount") val dailyCreditAmount: String = "",
    @SerialName("trial_daily_credit_amount") val trialDailyCreditAmount: String = "",
    @SerialName("compare_label") val compareLabel: String = "",
)
