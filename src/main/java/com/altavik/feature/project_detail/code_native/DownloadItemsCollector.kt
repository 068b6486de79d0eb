/*
 * Feeds each emitted download item list into the view model: the list replaces attachments first,
 * so the rebuild that follows already sees it.
 */
package com.altavik.feature.project_detail.code_native

import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeItem
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadItemsCollector(
    private val viewModel: LandeMexViewModel,
) : FlowCollector<List<ArtifactDownloadRuntimeItem>> {
    override suspend fun emit(value: List<ArtifactDownloadRuntimeItem>) {
        viewModel.attachments = value
        viewModel.rebuildUiState(reason = "download_runtime_items")
    }
}
