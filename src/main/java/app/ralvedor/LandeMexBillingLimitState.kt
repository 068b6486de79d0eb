/*
 * Holds a billing-limit snapshot (turn and card IDs, reason, recoverability, recharge eligibility,
 * summary and status), with every field nullable.
 */
package app.ralvedor

import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingStatus

data class LandeMexBillingLimitState(
    val turnId: String?,
    val reason: String?,
    val recoverable: Boolean?,
    val cardId: String?,
    val stateSummary: String?,
    val rechargeEligible: Boolean?,
    val billingStatus: LandeMexBillingStatus?,
)
