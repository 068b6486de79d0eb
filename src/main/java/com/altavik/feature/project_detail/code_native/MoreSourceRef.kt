/*
 * Exposes the view model's onMoreSourceClick as a no-argument function value that returns nothing.
 */
package com.altavik.feature.project_detail.code_native

class MoreSourceRef(private val viewModel: LandeMexViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onMoreSourceClick()
    }
}
