/*
 * Serializable request body with one address, written under the JSON key send_address.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class SendEmailCodeRequest(
    @SerialName("send_address")
    val sendAddress: String
)
