/*
 * Flow collector that takes each emitted list, has the view model build a list with the stored
 * label, then applies the built result.
 */
package com.altavik.shared.artifact.family

import kotlinx.coroutines.flow.FlowCollector

internal class ListCollector(
    private val viewModel: ArtifactFamilyViewModel,
    private val label: String
) : FlowCollector<List<Any?>> {
    suspend fun collectList(list: List<Any?>) {
        viewModel.applyList(viewModel.buildList(list, label))
    }

    override suspend fun emit(value: List<Any?>) {
        collectList(value)
    }
}
