/*
 * Exposes the view model's onMoreDownloadListClick as a no-argument function value that returns
 * nothing.
 */
package com.altavik.feature.project_detail.code_native

class MoreDownloadListRef(private val viewModel: LandeMexViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.onMoreDownloadListClick()
    }
}
