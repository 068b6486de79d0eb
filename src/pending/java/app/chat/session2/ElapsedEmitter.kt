/*
 * Collector that re-emits each Long it receives into the flow that
 * SessionController.getElapsedFlow returns for its controller.
 */
package app.chat.session2

import kotlinx.coroutines.flow.FlowCollector

class ElapsedEmitter(
    private val controller: SessionController,
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        SessionController.getElapsedFlow(controller).emit(value)
    }
}
