/*
 * Feeds the feed state's header items into a BenefitLoadedCollector, so every header emission
 * triggers a membership update; runCollect suspends while collecting.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.CoroutineScope
import app.membership.FeedState

internal class BenefitLoadedFlow(
    private val feedState: FeedState,
    private val viewModel: LandeMexViewModel,
) {
    suspend fun runCollect(scope: CoroutineScope) {
        feedState.headerItems.collect(BenefitLoadedCollector(viewModel))
    }
}
