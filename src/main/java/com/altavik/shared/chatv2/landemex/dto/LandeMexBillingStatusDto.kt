/*
 * Decodes an all-optional billing wall payload and maps it to the domain LandeMexBillingStatus.
 * The derived flags isContinueAvailable and isExpired feed both the phase chosen in
 * resolveWallState and the recharge flag in toBillingStatus, so changing either flag changes both
 * results.
 */
package com.altavik.shared.chatv2.landemex.dto

import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingDetail
import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingPhase
import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingStatus
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a null default, so keys absent from the payload decode as null instead of
 * failing.
 */
@Serializable
data class LandeMexBillingStatusDto(
    @SerialName("can_continue") val canContinue: Boolean? = null,
    @SerialName("wall_status") val wallStatus: Int? = null,
    @SerialName("wall_expired_at") val wallExpiredAt: Long? = null,
    @SerialName("final_state") val finalState: Boolean? = null,
    @SerialName("period_second") val periodSecond: Long? = null,
    val text: String? = null,
    @SerialName("append_text") val appendText: String? = null,
    @SerialName("btn_text") val buttonText: String? = null,
    val tips: String? = null,
    @SerialName("recharge_button_status") val rechargeButtonStatus: Int? = null,
    @SerialName("continue_button_status") val continueButtonStatus: Int? = null,
    @SerialName("count_down_status") val countDownStatus: Int? = null,
    @SerialName("membership_level") val membershipLevel: String? = null,
    @SerialName("membership_type") val membershipType: String? = null,
    @SerialName("operate_status") val operateStatus: Int? = null,
) {
    /**
     * A null in any of the three codes makes this false, because comparing null with a number is
     * never equal.
     */
    val isContinueAvailable: Boolean
        get() = wallStatus == 3 && continueButtonStatus == 1 && operateStatus == 0

    val isExpired: Boolean
        get() = when {
            wallStatus == 2 -> true
            // Status 5 counts as expired only with operateStatus 1 and non-blank tips; for
            // example, status 5 with tips " " is not expired.
            wallStatus == 5 && operateStatus == 1 && !tips.isNullOrBlank() -> true
            else -> false
        }

    // A missing or unrecognised wall status maps to UnknownFinal.
    fun resolveWallState(): LandeMexBillingPhase {
        return when (wallStatus) {
            0 -> LandeMexBillingPhase.NoWall
            1 -> LandeMexBillingPhase.WaitingForRecharge
            2 -> LandeMexBillingPhase.Expired
            // Status 3 with continueButtonStatus 0, or with operateStatus 1, falls to UnknownFinal
            // instead of ContinueAvailable.
            3 -> if (isContinueAvailable) LandeMexBillingPhase.ContinueAvailable else LandeMexBillingPhase.UnknownFinal
            4 -> LandeMexBillingPhase.Continued
            // This reuses the same test as isExpired, so status 5 without operateStatus 1 and
            // non-blank tips resolves to UnknownFinal.
            5 -> if (isExpired) LandeMexBillingPhase.Expired else LandeMexBillingPhase.UnknownFinal
            6 -> LandeMexBillingPhase.GeneralWallFromHistory
            7 -> LandeMexBillingPhase.GeneralWallFromWs
            else -> LandeMexBillingPhase.UnknownFinal
        }
    }

    /**
     * The detail argument is copied into the result as given and defaults to null.
     */
    fun toBillingStatus(detail: LandeMexBillingDetail? = null): LandeMexBillingStatus {
        // For example, rechargeButtonStatus 1 with wallStatus 2 still gives false, because
        // wallStatus 2 always makes isExpired true.
        val showRecharge = rechargeButtonStatus == 1
                && !isContinueAvailable
                && !isExpired
        return LandeMexBillingStatus(
            phase = resolveWallState(),
            text = text,
            appendText = appendText,
            buttonText = buttonText,
            tips = tips,
            canRecharge = showRecharge,
            wallStatus = wallStatus,
            operateStatus = operateStatus,
            continueButtonStatus = continueButtonStatus,
            rechargeButtonStatus = rechargeButtonStatus,
            countDownStatus = countDownStatus,
            finalState = finalState,
            wallExpiredAtSeconds = wallExpiredAt,
            periodSeconds = periodSecond,
            membershipType = membershipType,
            detail = detail,
        )
    }
}
