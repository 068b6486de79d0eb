/*
 * Maps the legacy WebSocket state and the optional ChatV2 runtime state to one ProjectStatus for
 * the connection banner. An auth failure with reason AUTH_FAILED wins first. After that, ChatV2
 * session states are checked before legacy WebSocket states. Most reconnect-style results are
 * shown only when the ChatV2 callback is registered or the screen was focused while reconnecting.
 */
package app.projectdetail2

import app.chat3.ChatV2RuntimeState
import app.chat3.StreamState
import app.chat.ws.AuthStatus
import app.chat.ws.ConnectionState

class ConnectionStatusResolver {
    fun resolveStatus(
        wsState: ConnectionState,
        connV2State: ChatV2RuntimeState?,
        hasBeenFocused: Boolean,
        isReconnecting: Boolean,
        isChatV2CallbackRegistered: Boolean,
    ): ProjectStatus {
        // 认证失败优先处理
        if (wsState is ConnectionState.AuthFailedEvent
            && wsState.reason == AuthStatus.AUTH_FAILED
        ) {
            return ProjectStatus.AuthFailed
        }
        // A null runtime state leaves sessionSt null, so none of the ChatV2 branches match and the
        // legacy WebSocket branches decide.
        val sessionSt = connV2State?.sessionState
        val isChatV2Paused = wsState === ConnectionState.WsStateDefault
        // Example: with the callback not registered, focused and not reconnecting, this is false,
        // so a RetryBackoff session falls through to the later checks.
        val shouldShowConnStatus = isChatV2CallbackRegistered || (hasBeenFocused && isReconnecting)

        // The first matching branch wins, so Generating outranks reconnect states, and Releasing
        // hides the banner even when the legacy socket reports an error.
        return when {
            // ChatV2 Fatal → 致命错误
            sessionSt is StreamState.Fatal ->
                ProjectStatus.FatalError
            // ChatV2 WaitingNetwork → 网络错误
            sessionSt is StreamState.WaitingNetwork ->
                ProjectStatus.NetworkError
            // ChatV2 正在发送/生成 → 生成中状态
            sessionSt is StreamState.SendingInitialMessage
                || sessionSt is StreamState.SendingMessage
                || sessionSt is StreamState.Generating ->
                ProjectStatus.Generating
            // ChatV2 正在重连 → 重连中
            (sessionSt is StreamState.RetryBackoff
                || sessionSt is StreamState.Recovering
                || sessionSt is StreamState.ReconnectPending)
                && shouldShowConnStatus ->
                ProjectStatus.Reconnecting
            // ChatV2 WS 正在连接 → 重连中
            sessionSt == StreamState.ConnectingWs && shouldShowConnStatus ->
                ProjectStatus.Reconnecting
            // ChatV2 正在释放/已释放 → 隐藏（优先于旧 WS 状态判断）
            sessionSt == StreamState.Releasing || sessionSt == StreamState.Released ->
                ProjectStatus.Hidden
            // 旧 WS 侧出现 Error → 致命错误
            wsState is ConnectionState.WsStateError ->
                ProjectStatus.FatalError
            // 旧 WS 正在重连 → 重连中
            wsState is ConnectionState.RetryState
                && shouldShowConnStatus ->
                if (isChatV2Paused) ProjectStatus.Hidden else ProjectStatus.Reconnecting
            // 旧 WS 断开/认证断开 → 重连中
            wsState is ConnectionState.AuthFailedEvent && shouldShowConnStatus ->
                if (isChatV2Paused) ProjectStatus.Hidden else ProjectStatus.Reconnecting
            // Unlike the retry branches, Idle needs only the registered callback, not the focus
            // and reconnect pair.
            wsState === ConnectionState.Idle && isChatV2CallbackRegistered ->
                ProjectStatus.Reconnecting
            // 其余场景隐藏
            else -> ProjectStatus.Hidden
        }
    }
}
