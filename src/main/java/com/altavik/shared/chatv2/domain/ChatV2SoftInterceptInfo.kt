/*
 * Carries the serialized soft-intercept payload: a status code plus card and detail texts for
 * trial and subscribe, mapped from snake_case keys, with every field defaulted so a partial
 * payload still decodes.
 */
package com.altavik.shared.chatv2.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 软拦截信息。
 */
@Serializable
data class ChatV2SoftInterceptInfo(
    val status: Int = -1,
    @SerialName("card_trial_button_text")
    val cardTrialButtonText: String = "",
    @SerialName("card_subscribe_button_text")
    val cardSubscribeButtonText: String = "",
    @SerialName("card_tips_text")
    val cardTipsText: String = "",
    @SerialName("card_locker_text")
    val cardLockerText: String = "",
    @SerialName("detail_trial_button_text")
    val detailTrialButtonText: String = "",
    @SerialName("detail_subscribe_button_text")
    val detailSubscribeButtonText: String = "",
    @SerialName("detail_trial_tips_text")
    val detailTrialTipsText: String = "",
    @SerialName("detail_subscribe_tips_text")
    val detailSubscribeTipsText: String = "",
    @SerialName("detail_trial_title_text")
    val detailTrialTitleText: String = "",
    @SerialName("detail_subscribe_title_text")
    val detailSubscribeTitleText: String = "",
) {
    /**
     * True only when status is exactly 1; a payload without status keeps the default -1 and reads
     * as inactive, as does any other code.
     */
    val isActive: Boolean
        get() = status == 1
}
