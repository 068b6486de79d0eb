package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable

/** A file sent with a turn/start or turn/steer command; it goes out as an input attachment. */
@Serializable
data class LandeMexCommandAttachment(
    val id: String,
    val name: String? = null,
    val type: String? = null,
    val url: String? = null,
)
