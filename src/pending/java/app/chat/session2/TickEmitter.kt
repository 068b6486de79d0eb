package app.chat.session2

import kotlinx.coroutines.flow.FlowCollector

/**
 * Relays each Long tick to the collector from SessionController.tickSink, which is looked up again
 * on every emission.
 */
internal class TickEmitter(private val controller: SessionController) : FlowCollector<Long> {
    override suspend fun emit(value: Long) = SessionController.tickSink(controller).emit(value)
}
