package com.altavik.feature.project_detail.code_native

import cy.n
import cy.o
import kotlinx.coroutines.CoroutineScope
import app.membership.ContentSources

internal class FreeTrialAvailabilityFlow(
    private val contentSources: ContentSources,
    private val viewModel: LandeMexViewModel,
) {
    suspend fun runCollect(scope: CoroutineScope) {
        // Suspends while secondaryContent emits. Each value that reaches the collector reruns the
        // membership update.
        contentSources.secondaryContent
            .o(1).n().collect(FreeTrialAvailabilityCollector(viewModel))
    }
}
