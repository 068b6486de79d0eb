/*
 * Decodes the insufficient-points billing texts from JSON with kotlinx.serialization and maps them
 * onto the domain LandeMexBillingDetail. There are thirteen optional strings in four groups: free
 * trial, no trial, in trial and VIP. Each group has a title, a context and a button, and the
 * in-trial group has two buttons.
 */
package com.altavik.shared.chatv2.landemex.dto

import com.altavik.shared.chatv2.landemex.domain.LandeMexBillingDetail
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a payload that lacks any key still decodes and that field is
 * null. The SerialName keys must match exactly, including the upper-case VIP.
 */
@Serializable
data class LandeMexBillingDetailDto(
    @SerialName("chat_insufficient_points_freetrial_title") val freeTrialTitle: String? = null,
    @SerialName("chat_insufficient_points_freetrial_context") val freeTrialContext: String? = null,
    @SerialName("chat_insufficient_points_freetrial_button") val freeTrialButton: String? = null,
    @SerialName("chat_insufficient_points_no_trial_title") val noTrialTitle: String? = null,
    @SerialName("chat_insufficient_points_no_trial_context") val noTrialContext: String? = null,
    @SerialName("chat_insufficient_points_no_trial_button") val noTrialButton: String? = null,
    @SerialName("chat_insufficient_points_in_trial_title") val inTrialTitle: String? = null,
    @SerialName("chat_insufficient_points_in_trial_context") val inTrialContext: String? = null,
    @SerialName("chat_insufficient_points_in_trial_button_1") val inTrialPurchaseButton: String? = null,
    @SerialName("chat_insufficient_points_in_trial_button_2") val inTrialUpgradeButton: String? = null,
    @SerialName("chat_insufficient_points_VIP_title") val vipTitle: String? = null,
    @SerialName("chat_insufficient_points_VIP_context") val vipContext: String? = null,
    @SerialName("chat_insufficient_points_VIP_button") val vipButton: String? = null,
) {
    /**
     * Copies each field by name without substituting values, so nulls reach the domain object
     * unchanged. A field added to the DTO is not carried over unless it is also passed here.
     */
    fun toBillingDetail(): LandeMexBillingDetail = LandeMexBillingDetail(
        freeTrialTitle = freeTrialTitle,
        freeTrialContext = freeTrialContext,
        freeTrialButton = freeTrialButton,
        noTrialTitle = noTrialTitle,
        noTrialContext = noTrialContext,
        noTrialButton = noTrialButton,
        inTrialTitle = inTrialTitle,
        inTrialContext = inTrialContext,
        inTrialPurchaseButton = inTrialPurchaseButton,
        inTrialUpgradeButton = inTrialUpgradeButton,
        vipTitle = vipTitle,
        vipContext = vipContext,
        vipButton = vipButton,
    )
}
