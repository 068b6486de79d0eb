/*
 * One-argument callback that hands the template preview it receives straight to the fragment's
 * applyTopTemplate.
 */
package com.altavik.feature.home_input

import app.chat.input.AltavikInputTemplatePreview

private class ApplyTemplateRef(
    private val fragment: HomeInputFragment
) : Function1<AltavikInputTemplatePreview, Unit> {
    override fun invoke(template: AltavikInputTemplatePreview) = fragment.applyTopTemplate(template)
}
