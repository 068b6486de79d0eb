/*
 * Wraps the view model's template-attachment-clear handler as a function value, handing it the
 * attachment to clear with no further processing.
 */
package com.altavik.feature.project_detail.chatv2

import com.altavik.shared.input.AltavikInputTemplateAttachment

class TemplateAttachmentClearRef(private val receiver: ProjectChatViewModel): (AltavikInputTemplateAttachment) -> Unit {
    override fun invoke(p1: AltavikInputTemplateAttachment) = receiver.onTemplateAttachmentClear(p1)
}
