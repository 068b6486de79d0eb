package com.cybetor.core.models.template_selector

/**
 * 模板选择后的动作
 */
enum class TemplateSelectorAction {
    /** 作为参考 */
    AS_REFERENCE,
    
    /** 使用提示词 */
    USE_PROMPT
}
