package app.network

import kotlinx.coroutines.CoroutineScope

// Runs the wrapped suspend action from inside a coroutine scope; the scope itself is not used.
class SuspendActionRunner(private val action: suspend () -> Unit) {
    /**
     * value is ignored; the copy wraps the same action instance.
     */
    fun create(value: Any?): SuspendActionRunner = SuspendActionRunner(action)

    suspend fun invokeInScope(scope: CoroutineScope) {
        action()
    }
}
