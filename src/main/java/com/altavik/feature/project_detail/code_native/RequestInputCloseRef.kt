/*
 * Exposes the view model's onRequestUserInputCloseClick as a no-argument function value that
 * returns nothing.
 */
package com.altavik.feature.project_detail.code_native

class RequestInputCloseRef(private val viewModel: LandeMexViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onRequestUserInputCloseClick()
    }
}
