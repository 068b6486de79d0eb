package app.chat.artifact

import app.chat.ws.ConnectionState
import app.chat3.CardLifecycle
import app.chat3.StreamState
import app.chat3.TaskState

/**
 * 卡片状态映射的输入：轮次、卡片节点、渲染相位、ws 与会话五路状态。
 */
data class ChatV2ArtifactCardStatusInput(
    /** 轮次级 lifecycle */
    val turnLifecycle: TaskState,
    /** 卡片级 lifecycle */
    val nodeLifecycle: CardLifecycle,
    /** 产物渲染相位 */
    val renderPhase: ArtifactStatus,
    /** WebSocket 连接态 */
    val wsState: ConnectionState,
    /** 会话流状态 */
    val sessionState: StreamState,
)
