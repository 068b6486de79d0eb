package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.FlowCollector

internal class DownloadItemsCollector(
    private val viewModel: LandeMexViewModel,
) : FlowCollector<List<Item>> {
    /**
     * Each emission replaces the whole attachments list, then triggers a rebuild.
     */
    override suspend fun emit(value: List<Item>) {
        viewModel.attachments = value
        viewModel.rebuildUiState(reason = "download_runtime_items")
    }
}
