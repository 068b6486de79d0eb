/*
 * Serializable parameters for a replay gap, keyed by session and thread and bounded by offsets;
 * every field defaults to null, so missing keys decode without error.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

@Serializable
data class ReplayGapParams(
    val sessionId: String? = null,
    val threadId: String? = null,
    val requestedAfterOffset: Long? = null,
    val lowOffset: Long? = null,
    val highOffset: Long? = null,
    val source: String? = null,
)
