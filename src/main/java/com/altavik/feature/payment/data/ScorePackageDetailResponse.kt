/*
 * Holds a total credit count plus five optional per-source credit details, and can return only the
 * sources that are present with a nonzero balance.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScorePackageDetailResponse(
    @SerialName("total_credits") val totalCredits: Long = 0,
    @SerialName("daily_credits") val dailyCredits: CreditsDetail? = null,
    @SerialName("fresh_credits") val freshCredits: CreditsDetail? = null,
    @SerialName("pay_credits") val payCredits: CreditsDetail? = null,
    @SerialName("event_credits") val eventCredits: CreditsDetail? = null,
    @SerialName("member_credits") val memberCredits: CreditsDetail? = null
) {
    /**
     * Null sources are dropped before the filter, so payCredits at zero with all others null
     * yields an empty list; results keep the argument order.
     */
    fun getNonZeroCredits() = listOfNotNull(
        dailyCredits,
        freshCredits,
        payCredits,
        eventCredits,
        memberCredits
    ).filter { it.creditsBalance != 0L }
}
