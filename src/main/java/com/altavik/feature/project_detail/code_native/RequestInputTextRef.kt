/*
 * Passes the single string argument straight to the view model's onRequestUserInputTextClick.
 */
package com.altavik.feature.project_detail.code_native

class RequestInputTextRef(private val viewModel: LandeMexViewModel) : (String) -> Unit {
    override fun invoke(p1: String) = viewModel.onRequestUserInputTextClick(p1)
}
