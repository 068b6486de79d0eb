/*
 * Passes the single string argument straight to the view model's onRequestUserInputOtherClick.
 */
package com.altavik.feature.project_detail.code_native

class RequestInputOtherRef(private val viewModel: LandeMexViewModel) : (String) -> Unit {
    override fun invoke(p1: String) = viewModel.onRequestUserInputOtherClick(p1)
}
