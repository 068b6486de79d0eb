package com.altavik.feature.project_detail.code_native

import cy.n
import cy.o
import kotlinx.coroutines.CoroutineScope
import app.membership.FeedState

internal class BenefitMembershipFlow(
    private val feedState: FeedState,
    private val viewModel: LandeMexViewModel,
) {
    suspend fun runCollect(scope: CoroutineScope) {
        // Suspends while emptyItems emits. Each value that reaches the collector triggers an
        // update, a refresh and a possible retry.
        feedState.emptyItems.o(1).n()
            .collect(BenefitMembershipCollector(viewModel))
    }
}
