/*
 * Collects the flow after passing it through i_2.n, so the controller is told only when a true
 * value arrives.
 */
package app.chat.session2

import cy.i_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class CollectSessionFlow(
    private val flow: Flow<Boolean>,
    private val controller: SessionController
) {
    suspend fun runFlow(scope: CoroutineScope) {
        i_2.n(flow).collect(SessionFlagTrueCollector(controller))
    }
}
