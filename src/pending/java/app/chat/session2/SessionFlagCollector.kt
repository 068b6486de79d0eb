/*
 * Hands every emitted flag, whether true or false, to the controller's onFlagChanged as it
 * arrives.
 */
package app.chat.session2

import kotlinx.coroutines.flow.FlowCollector

class SessionFlagCollector(private val controller: SessionController) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        controller.onFlagChanged(value)
    }
}
