/*
 * Passes the Boolean argument straight to the view model's onExpandVisibilityChanged.
 */
package com.altavik.feature.project_detail.code_native

class ExpandVisibilityRef(private val viewModel: LandeMexViewModel) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) = viewModel.onExpandVisibilityChanged(p1)
}
