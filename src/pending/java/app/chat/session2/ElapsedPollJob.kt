/*
 * Job that collects the connection's elapsedUpdates and passes every value through an
 * ElapsedEmitter into the controller's elapsed flow, suspending while that flow keeps emitting.
 */
package app.chat.session2

import app.chat.ws.WsConnection
import kotlinx.coroutines.CoroutineScope

class ElapsedPollJob(
    private val connection: WsConnection,
    private val controller: SessionController,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        connection.elapsedUpdates().collect(ElapsedEmitter(controller))
    }
}
