/*
 * Serializable wrapper mapping the JSON key "response_excerpt" to a HistoryFixtureResponse that
 * carries one message page.
 */
package com.altavik.shared.chatv2.landemex.history

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class HistoryFixture(
    @SerialName("response_excerpt")
    val responseExcerpt: HistoryFixtureResponse,
)
