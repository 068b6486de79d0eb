/*
 * Request body that serializes a Microsoft identity token under the JSON key identity_token.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginByMicrosoftRequest(
    @SerialName("identity_token")
    val identityToken: String
)
