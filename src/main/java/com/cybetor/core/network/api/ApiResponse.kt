/*
 * Wraps a server reply with a status code, up to three error texts and a typed payload.
 */
package com.cybetor.core.network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val code: Int = 0,
    val msg: String? = null,
    val message: String? = null,
    @SerialName("err_msg") val errMsg: String? = null,
    val data: T? = null
) {
    val isSuccess: Boolean get() = code == 0 || code == 200
    /**
     * Takes err_msg first, then message, then msg.
     */
    val errorMessage: String?
        get() = errMsg ?: message ?: msg
}
