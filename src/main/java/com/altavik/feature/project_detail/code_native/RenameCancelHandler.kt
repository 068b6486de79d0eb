/*
 * No-argument function that calls the view model's onRenameCancelClick on each invocation.
 */
package com.altavik.feature.project_detail.code_native

internal class RenameCancelHandler(
    private val viewModel: LandeMexViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onRenameCancelClick()
    }
}
