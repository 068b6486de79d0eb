/*
 * Exposes a session's turns as a StateFlow, with suspending retry and cancel.
 */
package app.dramevo

import app.chat3.ChatTurn
import kotlinx.coroutines.flow.StateFlow

interface LandeMexController {
    val state: StateFlow<List<ChatTurn>>

    suspend fun retry(): Boolean

    suspend fun cancel(): Boolean
}
