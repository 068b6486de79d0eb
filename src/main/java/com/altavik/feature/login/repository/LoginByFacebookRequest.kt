/*
 * Request body that serializes a Facebook access token under the JSON key access_token.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginByFacebookRequest(
    @SerialName("access_token")
    val accessToken: String
)
