/*
 * Passes each emitted map to the view model, then calls notifyUpdated, so the map is always stored
 * before observers are told.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.flow.FlowCollector

/** 把收到的 map 交给 ViewModel 并刷新。 */
internal class MapCollector(
    private val viewModel: ProjectChatViewModel,
) : FlowCollector<Map<*, *>> {
    suspend fun collectMap(map: Map<*, *>) {
        viewModel.updateArtifactMap(map)
        viewModel.notifyUpdated()
    }

    override suspend fun emit(value: Map<*, *>) {
        collectMap(value)
    }
}
