/*
 * Exposes the view model's onRequestUserInputSubmitClick as a no-argument function value that
 * returns nothing.
 */
package com.altavik.feature.project_detail.code_native

class RequestInputSubmitRef(private val viewModel: LandeMexViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onRequestUserInputSubmitClick()
    }
}
