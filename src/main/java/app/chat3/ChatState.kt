package app.chat3

/** 对话视图状态。 */
sealed interface ChatState {
    /** 空闲。 */
    data object Idle : ChatState

    /** 加载中。 */
    data object Loading : ChatState

    /** 已恢复 [turnCount] 轮历史。 */
    data class Restored(val turnCount: Int) : ChatState

    /** 对话为空。 */
    data object Empty : ChatState

    /** 失败，[message] 为错误信息。 */
    data class Failed(val message: String?) : ChatState
}
