package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

/** The text of a turn/start or turn/steer command. */
@Serializable
data class LandeMexCommandInput(
    val text: String,
    val attachments: List<LandeMexCommandAttachment> = emptyList(),
)
