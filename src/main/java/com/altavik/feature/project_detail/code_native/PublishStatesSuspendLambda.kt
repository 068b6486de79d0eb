/*
 * Collects the artifact flow into a PublishStatesCollector, so runInScope suspends for as long as
 * that flow keeps emitting.
 */
package com.altavik.feature.project_detail.code_native

import app.artifact2.ArtifactActions

internal class PublishStatesSuspendLambda(
    private val artifactActions: ArtifactActions,
    private val vm: LandeMexViewModel,
) {
    suspend fun runInScope() {
        artifactActions.getArtifactFlow().collect(PublishStatesCollector(vm))
    }
}
