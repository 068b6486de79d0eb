package com.cybetor.core.models.template_selector

/**
 * 模板选择器配置
 */
data class TemplateSelectorConfig(
    val officeId: String,
    val scene: TemplateSelectorScene,
    val selectedTemplateId: String? = null,
    val trackParams: Map<String, Any> = emptyMap()
)
