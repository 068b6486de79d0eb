/*
 * Forwards each template selector result, unchanged, to the view model's onTemplateSelected, so
 * that handler can be passed as a function value.
 */
package com.altavik.feature.project_detail.code_native

import com.cybetor.core.models.template_selector.TemplateSelectorResult

class TemplateSelectedRef(private val viewModel: LandeMexViewModel) : (TemplateSelectorResult) -> Unit {
    override fun invoke(p1: TemplateSelectorResult) = viewModel.onTemplateSelected(p1)
}
