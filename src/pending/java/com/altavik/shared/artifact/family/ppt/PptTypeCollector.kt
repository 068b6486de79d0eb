/*
 * Receives family inputs from a flow and passes on only those whose family is Ppt to the
 * fragment's view model.
 */
package com.altavik.shared.artifact.family.ppt

import artifact.family.ArtifactFamilyChildInput
import artifact.family.ArtifactFamily

import kotlinx.coroutines.flow.FlowCollector

class PptTypeCollector(
    private val fragment: ArtifactPptFamilyFragment
) : FlowCollector<ArtifactFamilyChildInput?> {
    override suspend fun emit(value: ArtifactFamilyChildInput?) {
        // Only inputs meant for the PPT family are forwarded
        if (value?.family == ArtifactFamily.Ppt) {
            fragment.viewModel.onInput(value)
        }
    }
}
