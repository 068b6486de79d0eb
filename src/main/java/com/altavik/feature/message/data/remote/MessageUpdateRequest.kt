/*
 * Serializable request body holding an optional list of ids, null when none are given.
 */
package com.altavik.feature.message.data.remote

import kotlinx.serialization.Serializable

@Serializable
data class MessageUpdateRequest(
    val ids: List<String>? = null,

)
