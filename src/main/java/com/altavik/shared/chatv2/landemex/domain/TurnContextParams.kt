/*
 * Carries turn-level context as a kotlinx-serializable data class: session identifiers plus
 * per-turn model settings.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * All fields default to null; only llmName has an explicit serial name, llm_name, and
 * projectHeader holds raw JSON.
 */
@Serializable
data class TurnContextParams(
    val sessionId: String? = null,
    val threadId: String? = null,
    val turnId: String? = null,
    val questionId: String? = null,
    val requestId: String? = null,
    val model: String? = null,
    @SerialName("llm_name") val llmName: String? = null,
    val reasoningEffort: String? = null,
    val collaborationMode: String? = null,
    val projectHeader: JsonObject? = null,
)
