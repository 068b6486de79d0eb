package com.altavik.feature.project_detail.code_native

import cy.n
import cy.o
import kotlinx.coroutines.CoroutineScope
import app.membership.ContentSources

internal class FreeTrialTargetFlow(
    private val contentSources: ContentSources,
    private val viewModel: LandeMexViewModel,
) {
    suspend fun runCollect(scope: CoroutineScope) {
        // Suspends while primaryContent emits. Each value that reaches the collector reruns the
        // membership update.
        contentSources.primaryContent.o(1).n().collect(FreeTrialTargetCollector(viewModel))
    }
}
