/*
 * Flow collector that forwards each emitted Boolean, in order, to the connector's
 * onNetworkAvailabilityChanged.
 */
package app.network

import kotlinx.coroutines.flow.FlowCollector

class NetworkAvailabilityAdapter(
    private val chatConnector: ChatConnector,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        chatConnector.onNetworkAvailabilityChanged(value)
    }
}
