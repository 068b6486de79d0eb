/*
 * Wraps a chat reply, reading the payload from resp_data and the status text from code_msg.
 */
package com.cybetor.core.network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatResponse<T>(
    val code: Int = 0,
    @SerialName("code_msg") val codeMsg: String? = null,
    @SerialName("resp_data") val content: T? = null
) {
    /**
     * Codes 0 and 200 both succeed.
     */
    val isSuccess: Boolean get() = code == 0 || code == 200
}
