/*
 * Holds the parameters of an inbound message as one flat record for kotlinx.serialization to
 * decode. Every field is optional, so this one type covers messages that carry different subsets
 * of these keys, and readers must null-check whatever they use.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

/**
 * Every property defaults to null, so any key missing from the JSON decodes as null instead of
 * failing. The permissions and dynamicTools values stay as raw JSON trees rather than typed
 * classes.
 */
@Serializable
data class LandeMexInboundParams(
    val sessionId: String? = null,
    val threadId: String? = null,
    val cwd: String? = null,
    val questionId: String? = null,
    val requestId: String? = null,
    val turnId: String? = null,
    val expectedTurnId: String? = null,
    val clientUserMessageId: String? = null,
    val afterOffset: Long? = null,
    val input: List<LandeMexInboundInputItem>? = null,
    val mode: Int? = null,
    val model: String? = null,
    val modelProvider: String? = null,
    val permissions: JsonObject? = null,
    val sandbox: String? = null,
    val dynamicTools: JsonArray? = null,
    val excludeTurns: Boolean? = null,
    val initialTurnsPage: LandeMexInitialTurnsPage? = null,
    val clientInfo: LandeMexClientInfo? = null,
    val capabilities: LandeMexClientCapabilities? = null,
    val lastTurnId: String? = null,
    val ephemeral: Boolean? = null,
)
