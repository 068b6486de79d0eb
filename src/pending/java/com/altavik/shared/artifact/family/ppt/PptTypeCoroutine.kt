/*
 * Collects the family view model's source flow with a PptTypeCollector, suspending while
 * collection runs.
 */
package com.altavik.shared.artifact.family.ppt

class PptTypeCoroutine(
    private val fragment: ArtifactPptFamilyFragment
) {
    suspend fun run() {
        fragment.familyViewModel.sourceFlow.collect(PptTypeCollector(fragment))
    }
}
