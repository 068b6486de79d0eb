/*
 * Turns the view model's onInputReferenceRemoved into a one-argument function, passing the
 * InputReference straight through.
 */
package com.altavik.feature.project_detail.code_native

import app.chat.input.InputReference

internal class InputReferenceRemovedHandler(
    private val viewModel: LandeMexViewModel,
) : (InputReference) -> Unit {
    override fun invoke(p1: InputReference) {
        viewModel.onInputReferenceRemoved(p1)
    }
}
