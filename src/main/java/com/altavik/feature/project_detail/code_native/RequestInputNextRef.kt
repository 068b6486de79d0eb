/*
 * Exposes the view model's onRequestUserInputNavigateNext as a no-argument function value that
 * returns nothing.
 */
package com.altavik.feature.project_detail.code_native

class RequestInputNextRef(private val viewModel: LandeMexViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onRequestUserInputNavigateNext()
    }
}
