/*
 * Event carrying a session's restored turns and an optional reconnect checkpoint.
 */
package app.chat3

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint

data class CacheSnapshotRestored(
    val sessionId: String,
    val turns: List<ChatTurn>,
    val reconnectCheckpoint: ChatV2ReconnectCheckpoint?
) : ChatV2StateEvent
