/*
 * Writes each emitted Long into the attachment state's top bar as score text, then refreshes the
 * view model's state.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector

internal class QuantityCollector(
    private val viewModel: LandeMexViewModel,
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        // A null attachment state skips let and is written back as null; otherwise 42 becomes
        // scoreText "42" and the rest of the state is kept.
        viewModel.attachmentState.value = viewModel.attachmentState.value?.let { state ->
            state.copy(
                topBar = state.topBar.copy(scoreText = value.toString()),
            )
        }
        viewModel.refreshState()
    }
}
