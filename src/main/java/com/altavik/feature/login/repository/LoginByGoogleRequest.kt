/*
 * Google login request body; the credential serializes under the JSON key credential.
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.Serializable

@Serializable
data class LoginByGoogleRequest(
    val credential: String
)
