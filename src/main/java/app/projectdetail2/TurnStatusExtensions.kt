package app.projectdetail2

import app.chat3.ChatTurn
import app.chat3.TaskState

/**
 * Turn 加载态扩展。
 */
val ChatTurn.isLoading: Boolean
    get() = lifecycleState == TaskState.Loading
