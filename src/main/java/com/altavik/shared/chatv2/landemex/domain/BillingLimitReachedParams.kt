package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * Parameters of a billing-limit-reached notification. Every field is optional.
 */
@Serializable
data class BillingLimitReachedParams(
    val sessionId: String? = null,
    val threadId: String? = null,
    val turnId: String? = null,
    val reason: String? = null,
    val origin: String? = null,
    val recoverable: Boolean? = null,
    val cardId: String? = null,
    /** Raw state object, kept as JSON. */
    val state: JsonObject? = null,
)
