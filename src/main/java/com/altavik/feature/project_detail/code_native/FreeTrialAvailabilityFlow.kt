/*
 * Watches the secondary content source and forwards its later Boolean values to
 * FreeTrialAvailabilityCollector.
 */
package com.altavik.feature.project_detail.code_native

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.CoroutineScope
import app.membership.ContentSources

internal class FreeTrialAvailabilityFlow(
    private val contentSources: ContentSources,
    private val viewModel: LandeMexViewModel,
) {
    suspend fun runCollect(scope: CoroutineScope) {
        // Deduplication runs before the type filter, so after the dropped first value, true, "x",
        // true passes true twice.
        contentSources.secondaryContent
            .drop(1).distinctUntilChanged().filterIsInstance<Boolean>().collect(FreeTrialAvailabilityCollector(viewModel))
    }
}
