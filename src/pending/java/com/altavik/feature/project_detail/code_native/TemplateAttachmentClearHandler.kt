package com.altavik.feature.project_detail.code_native

import com.altavik.shared.input.AltavikInputTemplateAttachment

/**
 * Function object that passes a cleared template attachment to the view model.
 */
internal class TemplateAttachmentClearHandler(
    private val viewModel: LandeMexViewModel,
) : (AltavikInputTemplateAttachment) -> Unit {
    override fun invoke(p1: AltavikInputTemplateAttachment) {
        viewModel.onTemplateAttachmentClear(p1)
    }
}
