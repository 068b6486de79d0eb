/*
 * Carries a chosen template's details alongside its source item; action defaults to AS_REFERENCE
 * and detailPrompt to an empty string unless given.
 */
package com.cybetor.core.models.template_selector

data class TemplateSelectorResult(
    val templateId: String,
    val name: String,
    val url: String,
    val fileType: String,
    val templateType: Int?,
    val templateFirstImage: String,
    val templateTypeL2: String,
    val rawTemplate: TemplateSelectorItem,
    val action: TemplateSelectorAction = TemplateSelectorAction.AS_REFERENCE,
    val detailPrompt: String = ""
)
