/*
 * Holds the session, thread and turn ids, plus the reason, that describe a stopped runtime.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

/**
 * Null defaults make every field optional during decoding.
 */
@Serializable
data class RuntimeStoppedParams(
    val sessionId: String? = null,
    val threadId: String? = null,
    val turnId: String? = null,
    val reason: String? = null
)
