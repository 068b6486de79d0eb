/*
 * Feeds the feed state's footer items into a QuantityCollector, so every emitted count updates the
 * score text; runCollect suspends while collecting.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.CoroutineScope
import app.membership.FeedState

internal class QuantityFlowCollector(
    private val feedState: FeedState,
    private val viewModel: LandeMexViewModel,
) {
    suspend fun runCollect(scope: CoroutineScope) {
        feedState.footerItems.collect(QuantityCollector(viewModel))
    }
}
