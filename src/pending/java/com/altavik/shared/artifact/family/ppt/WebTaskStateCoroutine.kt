/*
 * Collects a web container's renderer state for the fragment's URL handling. The container is
 * passed to run, not to the constructor.
 */
package com.altavik.shared.artifact.family.ppt

import com.altavik.core.web.SkyWebContainer

class WebTaskStateCoroutine(
    private val fragment: ArtifactPptFamilyFragment
) {
    suspend fun run(container: SkyWebContainer) {
        container.state.collect(WebTaskStateCollector(fragment))
    }
}
