/*
 * Minor mode status reply whose fields all default to null, so missing keys still decode, and the
 * two guardian fields read snake_case keys through SerialName.
 */
package com.altavik.feature.login.cn.minormode

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MinorModeStatusResponse(
    val enabled: Boolean? = null,
    @SerialName("guardian_bound")
    val guardianBound: Boolean? = null,
    @SerialName("guardian_phone_mask")
    val guardianPhoneMask: String? = null,
)
