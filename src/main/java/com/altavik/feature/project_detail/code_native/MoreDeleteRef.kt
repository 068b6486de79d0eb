/*
 * Exposes the view model's onMoreDeleteClick as a no-argument function value that returns nothing.
 */
package com.altavik.feature.project_detail.code_native

class MoreDeleteRef(private val viewModel: LandeMexViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onMoreDeleteClick()
    }
}
