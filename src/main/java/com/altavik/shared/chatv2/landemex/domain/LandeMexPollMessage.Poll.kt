/*
 * Models the poll message as a sealed type whose Poll subclass carries session, project,
 * connection and user ids plus a backend name, serialized with snake_case keys.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

internal sealed class LandeMexPollMessage {
    abstract val type: String

    /**
     * When projectId is not given, it falls back to sessionId, because a later default can read an
     * earlier parameter.
     */
    @Serializable
    data class Poll(
        val action: String = "poll",
        @SerialName("session_id")
        val sessionId: String,
        @SerialName("project_id")
        val projectId: String = sessionId,
        @SerialName("connection_id")
        val connectionId: String? = null,
        @SerialName("user_id")
        val userId: String? = null,
        val backend: String = "code-native",
    ) : LandeMexPollMessage() {
        // Serialized, but kept out of equals, hashCode and toString.
        override val type: String = "poll"
    }
}
