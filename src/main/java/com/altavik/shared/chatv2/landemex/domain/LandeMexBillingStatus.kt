/*
 * Holds a serializable snapshot of billing-wall state whose fields all have defaults, so kotlinx
 * can decode payloads that omit any of them. The raw integer codes feed derived flags, and
 * getRemainingSeconds builds on isCountingDown.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

@Serializable
data class LandeMexBillingStatus(
    val phase: LandeMexBillingPhase = LandeMexBillingPhase.WaitingForRecharge,
    val text: String? = null,
    val appendText: String? = null,
    val buttonText: String? = null,
    val tips: String? = null,
    val canRecharge: Boolean = false,
    val wallStatus: Int? = null,
    val operateStatus: Int? = null,
    val continueButtonStatus: Int? = null,
    val rechargeButtonStatus: Int? = null,
    val countDownStatus: Int? = null,
    val finalState: Boolean? = null,
    val wallExpiredAtSeconds: Long? = null,
    val periodSeconds: Long? = null,
    val membershipType: String? = null,
    val detail: LandeMexBillingDetail? = null,
    val requiresStatusRefresh: Boolean = false,
) {
    /**
     * True only when all three codes match exactly; a null in any of them makes it false.
     */
    val isSettled: Boolean
        get() = wallStatus == 3 &&
            continueButtonStatus == 1 &&
            operateStatus == 0

    /**
     * A null finalState counts as not final, so a default-constructed status is pending.
     */
    val isPendingRecharge: Boolean
        get() = phase == LandeMexBillingPhase.WaitingForRecharge && finalState != true

    val isCountingDown: Boolean
        get() = countDownStatus == 1 && wallExpiredAtSeconds != null

    // Seconds left until the wall expires; null when not counting down or already expired.
    fun getRemainingSeconds(nowSeconds: Long): Long? {
        val expiredAt = wallExpiredAtSeconds?.takeIf { isCountingDown } ?: return null
        // With expiry 1000 and now 940 this gives 60; at now 1000 the result 0 is dropped to null.
        return (expiredAt - nowSeconds).takeIf { it > 0 }
    }
}
