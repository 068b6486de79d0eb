/*
 * Exposes the view model's onMoreRenameClick as a no-argument function value that returns nothing.
 */
package com.altavik.feature.project_detail.code_native

class MoreRenameRef(private val viewModel: LandeMexViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onMoreRenameClick()
    }
}
