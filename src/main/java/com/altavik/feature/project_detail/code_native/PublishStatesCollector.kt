/*
 * For each map the flow emits, first stores it as the view model's selection map and then reports
 * the website_publish_states event.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector

internal class PublishStatesCollector(
    private val vm: LandeMexViewModel,
) : FlowCollector<Map<String, Any>> {
    override suspend fun emit(value: Map<String, Any>) {
        vm.setSelectionMap(value)
        vm.reportEvent(eventName = "website_publish_states")
    }
}
