/*
 * Treats each Boolean emission only as a trigger: its value is ignored, and the view model is
 * simply notified.
 */
package com.altavik.feature.project_detail.chatv2

import kotlinx.coroutines.flow.FlowCollector

internal class ValueCollector(
    private val viewModel: ProjectChatViewModel,
) : FlowCollector<Boolean> {
    suspend fun collectValue(value: Boolean) {
        viewModel.notifyUpdated()
    }

    override suspend fun emit(value: Boolean) {
        collectValue(value)
    }
}
