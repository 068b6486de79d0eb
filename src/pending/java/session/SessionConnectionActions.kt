/*
 * Extension functions on SessionController that drive a WsConnection. Two of them collect forever:
 * one passes snapshots to a SnapshotCollector and the other relays heartbeats into heartbeatFlow.
 * The other two suspend until the connection state first equals Connected. They then set the UI
 * phase to Idle and request history unless hasCompleted reports their key. The initial path and
 * the recovery path check different keys.
 */
package session

import com.altavik.shared.chatv2.domain.ChatV2ReconnectCheckpoint
import kotlinx.coroutines.flow.first
import app.landemex.LogRegistry
import recovery.RecoveryTrigger
import ui.SessionPhase
import app.chat.ws.ConnectionState
import app.dramevo.WsConnection

// 持续收集连接快照，交给 SnapshotCollector 处理（不会正常返回）
internal suspend fun SessionController.collectSnapshots(connection: WsConnection): Nothing =
    connection.snapshots.collect(SnapshotCollector(this, connection))

// 把连接上的心跳值转发到会话内部的 flow
internal suspend fun SessionController.forwardHeartbeats(connection: WsConnection): Nothing =
    connection.heartbeats.collect { value ->
        heartbeatFlow.emit(value)
    }

// 首次连接建立后：记录日志、切到空闲态，并在尚未完成时拉取历史
internal suspend fun SessionController.awaitInitialConnection(
    connection: WsConnection,
    checkpoint: ChatV2ReconnectCheckpoint?,
    hasInflight: Boolean
) {
    // first suspends until a Connected value arrives, so nothing below runs before the socket is
    // open.
    connection.state.first { it == ConnectionState.Connected }
    val registry = LogRegistry
    // The message string is built only when logging is enabled or forced and at least one logger
    // is registered.
    if ((registry.isEnabled() || LogRegistry.forceEnabled) && registry.loggers.isNotEmpty()) {
        val message = "event=ws_open_action sessionId=" + sessionId +
            " action=interactive_idle reason=no_reconnect hasCheckpoint=" +
            (checkpoint != null && checkpoint.isValid()) + " hasInflight=" + hasInflight
        for (logger in registry.loggers) {
            logger.i("chat.shared.chatv2.runtime", message, null)
        }
    }
    updateUiState { it.copy(phase = SessionPhase.Idle) }
    if (!hasCompleted("initial_history_done")) {
        // The first argument tells requestHistory whether any messages are already loaded.
        requestHistory(messages.value.isNotEmpty(), false, false)
    }
}

// 恢复流程中连接建立后：记录原因、切到空闲态，并在尚未完成时拉取历史
internal suspend fun SessionController.awaitRecoveryConnection(
    connection: WsConnection,
    trigger: RecoveryTrigger
) {
    connection.state.first { it == ConnectionState.Connected }
    trace("recover_connected_no_reconnect_$trigger")
    updateUiState { it.copy(phase = SessionPhase.Idle) }
    if (!hasCompleted("recovery_history_done")) {
        requestHistory(messages.value.isNotEmpty(), false, false)
    }
}
