/*
 * collectChildInput attaches this collector to the view model's childRender flow, so showFamily
 * calls happen in emission order, one at a time.
 */
package com.altavik.shared.artifact.family

import artifact.family.ArtifactFamilyChildInput
import kotlinx.coroutines.flow.FlowCollector

internal class ArtifactFamilyHostFragmentChildInputCollector(
    private val fragment: ArtifactFamilyHostFragment,
) : FlowCollector<ArtifactFamilyChildInput?> {

    /**
     * 输入：子页面输入，可能为空。
     * 作用：非空时把其中的 family 交给 Fragment 展示。
     */
    override suspend fun emit(value: ArtifactFamilyChildInput?) {
        if (value != null) {
            fragment.showFamily(value.family)
        }
    }
}
