/*
 * Flow collector that forwards each emitted Boolean, in order, to the connector's
 * onConfirmedNetworkAvailabilityChanged.
 */
package app.network

import kotlinx.coroutines.flow.FlowCollector

class ConfirmedNetworkAdapter(
    private val chatConnector: ChatConnector,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        chatConnector.onConfirmedNetworkAvailabilityChanged(value)
    }
}
