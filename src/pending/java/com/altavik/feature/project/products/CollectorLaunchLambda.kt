/*
 * Starts two coroutines in the given scope: one feeds the view model's uiState to
 * ProductsCollector, the other feeds its errorEvents to ErrorCollector. Using separate coroutines
 * means neither collect call holds back the other.
 */
package com.altavik.feature.project.products

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CollectorLaunchLambda(private val activity: ProjectProductsActivity) {
    fun runInScope(scope: CoroutineScope) {
        scope.launch {
            ProjectProductsActivity.getViewModel(activity).uiState.collect(ProductsCollector(activity))
        }
        scope.launch {
            ProjectProductsActivity.getViewModel(activity).errorEvents.collect(ErrorCollector(activity))
        }
    }
}
