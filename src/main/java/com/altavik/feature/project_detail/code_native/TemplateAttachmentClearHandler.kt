/*
 * Function value that hands a TemplateAttachment to the view model's onTemplateAttachmentClear and
 * adds no checks of its own.
 */
package com.altavik.feature.project_detail.code_native

import app.chat.input.TemplateAttachment

internal class TemplateAttachmentClearHandler(
    private val viewModel: LandeMexViewModel,
) : (TemplateAttachment) -> Unit {
    override fun invoke(p1: TemplateAttachment) {
        viewModel.onTemplateAttachmentClear(p1)
    }
}
