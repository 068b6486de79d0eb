/*
 * Wraps the view model's template-selected handler as a function value, forwarding each template
 * selector result to it unchanged.
 */
package com.altavik.feature.project_detail.chatv2

import com.cybetor.core.models.template_selector.TemplateSelectorResult

class TemplateSelectedRef(private val receiver: ProjectChatViewModel): (TemplateSelectorResult) -> Unit {
    override fun invoke(p1: TemplateSelectorResult) = receiver.onTemplateSelected(p1)
}
