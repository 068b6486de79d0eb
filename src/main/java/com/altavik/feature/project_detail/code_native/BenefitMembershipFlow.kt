/*
 * Connects the feed state's empty-items flow to BenefitMembershipCollector so that changes drive
 * membership refreshes and retries.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.CoroutineScope
import app.membership.FeedState

internal class BenefitMembershipFlow(
    private val feedState: FeedState,
    private val viewModel: LandeMexViewModel,
) {
    suspend fun runCollect(scope: CoroutineScope) {
        // drop(1) skips the first emitted value, and distinctUntilChanged stops equal repeats from
        // retriggering refresh and retry.
        feedState.emptyItems.drop(1).distinctUntilChanged()
            .collect(BenefitMembershipCollector(viewModel))
    }
}
