/*
 * Holds the session, thread and turn ids, plus the code and message, that describe a runtime
 * error.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

/**
 * Because every field defaults to null, JSON that omits any key still decodes.
 */
@Serializable
data class RuntimeErrorParams(
    val sessionId: String? = null,
    val threadId: String? = null,
    val turnId: String? = null,
    val code: String? = null,
    val message: String? = null
)
