package com.altavik.feature.project_detail.code_native

import com.altavik.shared.input.AltavikInputReference

/**
 * Function object that hands a removed input reference to the view model.
 */
internal class InputReferenceRemovedHandler(
    private val viewModel: LandeMexViewModel,
) : (AltavikInputReference) -> Unit {
    override fun invoke(p1: AltavikInputReference) {
        viewModel.onInputReferenceRemoved(p1)
    }
}
