/*
 * Decodes a server reply made of a status code, message texts and an optional typed payload.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val message: String? = null,
    @SerialName("err_msg") val errMsg: String? = null,
    val data: T? = null,
) {
    /**
     * Prefers err_msg, then message, then msg; null if none.
     */
    val errorMessage: String?
        get() = errMsg ?: message ?: msg

    val isSuccess: Boolean
        get() = code == 0 || code == 200
}
