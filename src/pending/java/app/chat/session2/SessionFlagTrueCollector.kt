/*
 * Calls the controller's onFlagRaised once for each true value and ignores every false one.
 */
package app.chat.session2

import kotlinx.coroutines.flow.FlowCollector

class SessionFlagTrueCollector(private val controller: SessionController) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            controller.onFlagRaised()
        }
    }
}
