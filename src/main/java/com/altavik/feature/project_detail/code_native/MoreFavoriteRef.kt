/*
 * Exposes the view model's onMoreFavoriteClick as a no-argument function value that returns
 * nothing.
 */
package com.altavik.feature.project_detail.code_native

class MoreFavoriteRef(private val viewModel: LandeMexViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onMoreFavoriteClick()
    }
}
