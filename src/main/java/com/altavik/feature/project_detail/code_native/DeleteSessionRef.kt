/*
 * Exposes the view model's deleteSession as a no-argument function value that returns nothing.
 */
package com.altavik.feature.project_detail.code_native

class DeleteSessionRef(private val viewModel: LandeMexViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.deleteSession()
    }
}
