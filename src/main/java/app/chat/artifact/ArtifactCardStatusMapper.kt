package app.chat.artifact

import app.chat.ws.ConnectionState
import app.chat3.CardLifecycle
import app.chat3.StreamState
import app.chat3.TaskState

/**
 * 把卡片状态输入映射为 UI 投影。
 *
 * 优先级顺序：
 * 1. 对象态终态 `Finalized` → [ArtifactCardStatus.Completed]
 * 2. 对象态 `Failed` / `Canceled` → [ArtifactCardStatus.Failed]
 * 3. 卡片态 Completed（lifecycle=Completed）→ [ArtifactCardStatus.Completed]
 * 4. 卡片态异常（Error / Aborted）→ [ArtifactCardStatus.Failed]
 * 5. 轮次态 Loading 且会话态/ws 正常 → [ArtifactCardStatus.Loading]
 * 6. 轮次态 Loading 但会话态/ws 异常 → [ArtifactCardStatus.Failed]
 * 7. 其它 → [ArtifactCardStatus.Failed]
 */
object ArtifactCardStatusMapper {

    fun map(input: ChatV2ArtifactCardStatusInput): ArtifactCardStatus {
        // 对象态优先：Finalized 最高，其次 Failed / Canceled
        if (input.renderPhase == ArtifactStatus.Finalized) {
            // Finalized wins even when the card node is Error or Aborted.
            return ArtifactCardStatus.Completed
        }
        if (input.renderPhase == ArtifactStatus.Failed || input.renderPhase == ArtifactStatus.Canceled) {
            return ArtifactCardStatus.Failed
        }

        // 卡片态优先级：终态 Completed 次之，异常态 Error / Aborted 再次之
        if (input.nodeLifecycle == CardLifecycle.Completed) {
            // This is reached only when renderPhase is not Finalized, Failed or Canceled.
            return ArtifactCardStatus.Completed
        }
        if (input.nodeLifecycle == CardLifecycle.Error || input.nodeLifecycle == CardLifecycle.Aborted) {
            return ArtifactCardStatus.Failed
        }

        // 轮次态 Loading 时再看会话与 ws 是否正常
        if (input.turnLifecycle == TaskState.Loading) {
            // Only these three stream states count as unhealthy, and every other StreamState
            // passes.
            val sessionHealthy = input.sessionState !is StreamState.Fatal &&
                input.sessionState !is StreamState.Releasing &&
                input.sessionState !is StreamState.Released
            // Any connection state other than WsStateDefault makes a loading turn show Failed.
            val wsHealthy = input.wsState == ConnectionState.WsStateDefault
            return if (sessionHealthy && wsHealthy) ArtifactCardStatus.Loading else ArtifactCardStatus.Failed
        }

        // 兜底：其它情况判失败
        return ArtifactCardStatus.Failed
    }
}
