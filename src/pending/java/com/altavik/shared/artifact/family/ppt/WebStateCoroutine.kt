/*
 * Collects the given web container's renderer state and routes each change to a WebStateCollector,
 * which reports it on the fragment.
 */
package com.altavik.shared.artifact.family.ppt

import com.altavik.core.web.SkyWebContainer

class WebStateCoroutine(
    private val container: SkyWebContainer,
    private val fragment: ArtifactPptFamilyFragment
) {
    suspend fun run() {
        container.state.collect(WebStateCollector(fragment))
    }
}
