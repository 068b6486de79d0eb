/*
 * collectUiState attaches this collector to the view model's uiState flow, and each state reaches
 * render in emission order, one call at a time.
 */
package com.altavik.shared.artifact.family

import artifact.family.ArtifactFamilyUiState
import kotlinx.coroutines.flow.FlowCollector

internal class ArtifactFamilyHostFragmentRenderStateCollector(
    private val fragment: ArtifactFamilyHostFragment,
) : FlowCollector<ArtifactFamilyUiState> {

    /**
     * 输入：页面状态。
     * 作用：把状态交给 Fragment 渲染。
     */
    override suspend fun emit(value: ArtifactFamilyUiState) {
        fragment.render(value)
    }
}
