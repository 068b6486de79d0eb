/*
 * Carries session-level context fields as a kotlinx-serializable data class for JSON exchange.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Every property defaults to null, so decoding tolerates any missing key; agentProfile keeps
 * arbitrary nested JSON as is.
 */
@Serializable
data class SessionContextParams(
    val sessionId: String? = null,
    val threadId: String? = null,
    val activeTurnId: String? = null,
    val requestId: String? = null,
    val backend: String? = null,
    val protocolMode: String? = null,
    val draining: Boolean? = null,
    val schemaVersion: Int? = null,
    val agentProfile: JsonObject? = null,
)
