/*
 * Passes the template preview it is invoked with to the fragment's openTemplateDetail, holding
 * only the fragment reference.
 */
package com.altavik.feature.home_input

import app.chat.input.AltavikInputTemplatePreview

// 打开模板详情.
    private class TemplateDetailRef(
        private val fragment: HomeInputFragment
    ) : (AltavikInputTemplatePreview) -> Unit {
        override fun invoke(template: AltavikInputTemplatePreview) = fragment.openTemplateDetail(template)
    }
