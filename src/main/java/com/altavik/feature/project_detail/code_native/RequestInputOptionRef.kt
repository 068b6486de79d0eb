/*
 * Passes both string arguments, keeping their order, to the view model's
 * onRequestUserInputOptionClick.
 */
package com.altavik.feature.project_detail.code_native

class RequestInputOptionRef(private val viewModel: LandeMexViewModel) : (String, String) -> Unit {
    override fun invoke(p1: String, p2: String) {
        viewModel.onRequestUserInputOptionClick(p1, p2)
    }
}
