/*
 * Serializes to a JSON object with a single string field, "content".
 */
package com.altavik.feature.login.repository

import kotlinx.serialization.Serializable

@Serializable
data class DeleteAccountRequest(
    val content: String
)
