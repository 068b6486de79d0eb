/*
 * Watches the primary content source and forwards its later String values to
 * FreeTrialTargetCollector.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.CoroutineScope
import app.membership.ContentSources

internal class FreeTrialTargetFlow(
    private val contentSources: ContentSources,
    private val viewModel: LandeMexViewModel,
) {
    suspend fun runCollect(scope: CoroutineScope) {
        // The first value is dropped and equal repeats are removed before non-String values are
        // filtered out, so a non-String between equal strings lets both through.
        contentSources.primaryContent.drop(1).distinctUntilChanged().filterIsInstance<String>().collect(FreeTrialTargetCollector(viewModel))
    }
}
