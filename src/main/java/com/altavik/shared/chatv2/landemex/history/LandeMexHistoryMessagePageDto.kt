/*
 * Models one decoded page of history message rows, with a has_more flag and optional before and
 * after strings.
 */
package com.altavik.shared.chatv2.landemex.history

import kotlinx.serialization.SerialName
import landemex.history.LandeMexHistoryMessageRow
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes as an empty list, false or null.
 */
@Serializable
data class LandeMexHistoryMessagePageDto(
    val items: List<LandeMexHistoryMessageRow> = emptyList(),
    @SerialName("has_more") val hasMore: Boolean = false,
    val before: String? = null,
    val after: String? = null,
)
