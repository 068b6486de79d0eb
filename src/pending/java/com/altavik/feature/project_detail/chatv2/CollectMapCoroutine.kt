/*
 * Hands each map emitted by the artifact flow to a MapCollector for the view model; runCoroutine
 * suspends while the flow keeps emitting.
 */
package com.altavik.feature.project_detail.chatv2

import app.artifact2.ArtifactActions

/** 收集 map 到ViewModel的协程。 */
private class CollectMapCoroutine(
    private val artifactActions: ArtifactActions,
    private val viewModel: ProjectChatViewModel,
) {
    suspend fun runCoroutine() {
        artifactActions.getArtifactFlow().collect(
            MapCollector(viewModel)
        )
    }
}
