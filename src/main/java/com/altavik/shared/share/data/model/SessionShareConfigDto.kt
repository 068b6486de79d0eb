/*
 * Serializable share settings for a session, with defaults for missing fields (private status,
 * playback off) and a helper that picks or builds a web link for sharing.
 */
package com.altavik.shared.share.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionShareConfigDto(
    @SerialName("session_id")
    val sessionId: String = "",
    @SerialName("open_status")
    val openStatus: String = ShareStatus.Private.value,
    @SerialName("share_token")
    val shareToken: String? = null,
    @SerialName("web_share_url")
    val webShareUrl: String? = null,
    @SerialName("playback_enabled")
    val playbackEnabled: Boolean = false,
) {
    /**
     * Any status that does not parse to Readable gives false.
     */
    val isReadable: Boolean
        get() = ShareStatus.fromValue(openStatus) == ShareStatus.Readable

    fun buildShareUrl(origin: String): String? {
        // A non-blank server URL wins once trimmed. Otherwise the link is built from the trimmed
        // token and the origin with trailing slashes removed, and null is returned when neither
        // value is usable.
        webShareUrl?.trim()?.takeIf(String::isNotEmpty)?.let { return it }
        val normalizedBase = origin.trimEnd('/')
        return shareToken?.trim()?.takeIf(String::isNotEmpty)?.let { token ->
            "$normalizedBase/web/share/chat/$token"
        }
    }
}
