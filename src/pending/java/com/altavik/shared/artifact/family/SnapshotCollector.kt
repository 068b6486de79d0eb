/*
 * Feeds runtime snapshots to the view model's renderer for one open generation. Null snapshots,
 * stale generations and mapped values equal to the last render are skipped.
 */
package com.altavik.shared.artifact.family

import com.cybetor.core.models.artifact.ArtifactFamilyRuntimeOpenRequest
import com.cybetor.core.models.artifact.ArtifactRuntimeSnapshot
import kotlinx.coroutines.flow.FlowCollector

private class SnapshotCollector(
    private val viewModel: ArtifactFamilyViewModel,
    private val generation: Long,
    private val request: ArtifactFamilyRuntimeOpenRequest
) : FlowCollector<ArtifactRuntimeSnapshot?> {
    suspend fun handleSnapshot(runtime: ArtifactRuntimeSnapshot?) {
        if (!viewModel.isOpenGeneration(generation) || runtime == null) return
        val value = viewModel.runtimeMapper().map(runtime)
        // Uses equals on the mapped value, so identical consecutive snapshots cause no re-render.
        if (value == viewModel.lastRender()) return
        viewModel.render(request, value, generation)
    }

    override suspend fun emit(value: ArtifactRuntimeSnapshot?) {
        handleSnapshot(value)
    }
}
