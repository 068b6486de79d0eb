package com.altavik.core.benefit

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 用户权益信息
 *
 * @property benefitBalance 剩余权益
 * @property benefitInitBalance 初始权益
 */
@Serializable
data class BenefitBalanceInfo(
    @SerialName("benefit_balance")
    val benefitBalance: Long = 0L,
    @SerialName("benefit_init_balance")
    val benefitInitBalance: Long = 0L,
)
