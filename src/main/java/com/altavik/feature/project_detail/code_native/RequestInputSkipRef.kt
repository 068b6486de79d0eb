/*
 * Exposes the view model's onRequestUserInputSkipClick as a no-argument function value that
 * returns nothing.
 */
package com.altavik.feature.project_detail.code_native

class RequestInputSkipRef(private val viewModel: LandeMexViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onRequestUserInputSkipClick()
    }
}
