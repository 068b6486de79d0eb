/*
 * Serializable wrapper whose "data" key holds one LandeMexHistoryMessagePageDto.
 */
package com.altavik.shared.chatv2.landemex.history

import kotlinx.serialization.Serializable

@Serializable
internal data class HistoryFixtureResponse(
    val data: LandeMexHistoryMessagePageDto,
)
