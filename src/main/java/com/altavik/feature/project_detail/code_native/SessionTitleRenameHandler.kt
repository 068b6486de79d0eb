/*
 * Function value that passes its string unchanged to the view model's renameSessionTitle.
 */
package com.altavik.feature.project_detail.code_native

internal class SessionTitleRenameHandler(
    private val viewModel: LandeMexViewModel,
) : (String) -> Unit {
    override fun invoke(p1: String) {
        viewModel.renameSessionTitle(p1)
    }
}
