/*
 * Collects network error events from a flow. For each NetworkErrorToast event, it shows the
 * networkError toast on the held activity.
 */
package com.altavik.feature.project.products

import kotlinx.coroutines.flow.FlowCollector
import app.common.ids.ResourceIds
import app.ui.view.showToast

internal class ErrorCollector(
    private val activity: ProjectProductsActivity,
) : FlowCollector<NetworkErrorEvent> {
    override suspend fun emit(value: NetworkErrorEvent) = handleEvent(value)

    private fun handleEvent(event: NetworkErrorEvent) {
        when (event) {
            is NetworkErrorEvent.NetworkErrorToast -> activity.showToast(ResourceIds.networkError)
        }
    }
}
