/*
 * Collects UI state values from a flow. Each value is passed, with the held activity, to
 * ProjectProductsActivity.onStateChanged in arrival order.
 */
package com.altavik.feature.project.products


import app.project2.ProjectProductsUiState
import kotlinx.coroutines.flow.FlowCollector

internal class ProductsCollector(
    private val activity: ProjectProductsActivity,
) : FlowCollector<ProjectProductsUiState> {
    override suspend fun emit(value: ProjectProductsUiState) {
        ProjectProductsActivity.onStateChanged(activity,value)
    }
}
