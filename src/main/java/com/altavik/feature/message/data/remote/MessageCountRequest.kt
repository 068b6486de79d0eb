/*
 * Serializable request body carrying an optional limit, left null unless the caller supplies one.
 */
package com.altavik.feature.message.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class MessageCountRequest(
    val limit: Int? = null,
)
