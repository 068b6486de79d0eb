/*
 * Generic response wrapper for minor-mode calls: a required numeric code, an optional payload and
 * request id, and three possible error-text fields.
 */
package com.altavik.feature.login.cn.minormode

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MinorModeEnvelope<T>(
    val code: Int,
    val msg: String? = null,
    val message: String? = null,
    @SerialName("err_msg")
    val errMsg: String? = null,
    val data: T? = null,
    @SerialName("request_id")
    val requestId: String? = null,
) {
    /**
     * First non-null of err_msg, message and msg, in that order; null when all three are absent.
     */
    val errorMessage: String?
        get() = errMsg ?: message ?: msg
}
