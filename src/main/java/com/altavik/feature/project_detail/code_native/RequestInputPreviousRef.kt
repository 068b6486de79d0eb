/*
 * Exposes the view model's onRequestUserInputNavigatePrevious as a no-argument function value that
 * returns nothing.
 */
package com.altavik.feature.project_detail.code_native

class RequestInputPreviousRef(private val viewModel: LandeMexViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onRequestUserInputNavigatePrevious()
    }
}
