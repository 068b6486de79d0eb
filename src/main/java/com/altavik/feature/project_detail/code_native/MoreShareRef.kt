/*
 * Exposes the view model's onMoreShareClick as a no-argument function value that returns nothing.
 */
package com.altavik.feature.project_detail.code_native

class MoreShareRef(private val viewModel: LandeMexViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onMoreShareClick()
    }
}
