package com.altavik.shared.chatv2.landemex.store

import kotlinx.serialization.Serializable

/** What is kept of a session's view: its title, the server time it is from, and when it was saved. */
@Serializable
data class LandeMexSessionView(
    val sessionId: String,
    val title: String?,
    val updatedAtMs: Long?,
    val savedAtMs: Long,
)
