/*
 * Starts the fragment's render-state and PPT-input collectors side by side in the given scope.
 */
package com.altavik.shared.artifact.family.ppt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchCollectorsCoroutine(
    private val fragment: ArtifactPptFamilyFragment
) {
    fun run(scope: CoroutineScope) {
        // Each collect suspends while it runs, so separate launches keep one collector from
        // blocking the other.
        scope.launch {
            RenderStateCoroutine(fragment).run()
        }
        scope.launch {
            PptTypeCoroutine(fragment).run()
        }
    }
}
