/*
 * Decodes two optional H5GuideRechargeSection entries; each stays null when its key is absent, so
 * readers must check for null.
 */
package com.altavik.feature.payment.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class H5GuideRechargeConfig(
    @SerialName("free_al_note_taker")
    val freeAiNoteTaker: H5GuideRechargeSection? = null,
    @SerialName("get_free_hardware")
    val getFreeHardware: H5GuideRechargeSection? = null
)
