/*
 * Serializable rename request body; title has no default, so it must be supplied.
 */
package com.altavik.shared.chatv2.domain

import kotlinx.serialization.Serializable

@Serializable
data class ChatV2SessionRenameRequest(
    val title: String,
)
