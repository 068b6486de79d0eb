/*
 * Serializable SMS-code request for a given scene, where phone may be left out and defaults to
 * null.
 */
package com.altavik.feature.login.cn.minormode

import kotlinx.serialization.Serializable

@Serializable
data class MinorModeSmsCodeRequest(
    val phone: String? = null,
    val scene: String,
)
