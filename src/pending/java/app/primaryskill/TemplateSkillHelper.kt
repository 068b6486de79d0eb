/*
 * Pure helpers decide whether the current primary skill supports templates and build the "add
 * template" trailing action for the input box. isTemplateSkill checks a reference against a fixed
 * set of seven skill IDs, and buildTemplateButton uses that result as its default visibility test.
 */
package app.primaryskill

import app.chat.input.InputReference
import app.chat.input.AltavikInputTrailingAction
import app.chat.input.TrailingIconType
import com.cybetor.core.models.chat.AgentType

/**
 * 模板相关的纯函数工具：
 * 1. 判断当前 primary skill 是否属于"启用模板"的类型（文档/Sheet/PPT/Image/Poster/Design/WebPage）。
 * 2. 当上述技能且存在模板选择能力时，构建 "添加模板" trailing action。
 */
internal object TemplateSkillHelper {

    /**
     * 启用模板选择能力的技能 ID
     */
    val templateSkillIds = setOf(
        AgentType.Document.skillId,
        AgentType.Ppt.skillId,
        AgentType.Sheet.skillId,
        AgentType.Image.skillId,
        AgentType.Poster.skillId,
        AgentType.Design.skillId,
        AgentType.WebPage.skillId
    )

    /**
     * Only legacySubOfficeId is compared with the set; a null reference or null ID is replaced by
     * an empty string, so the lookup never receives null.
     */
    fun isTemplateSkill(reference: InputReference?): Boolean =
        (reference?.legacySubOfficeId ?: "") in templateSkillIds

    /**
     * 根据 primary skill 是否支持模板以及是否已经选中模板来构造 trailing action。
     */
    fun buildTemplateButton(
        reference: InputReference?,
        hasTemplate: Boolean,
        label: String,
        showTemplate: Boolean = isTemplateSkill(reference) || hasTemplate,
        enabled: Boolean = true
    ): AltavikInputTrailingAction? {
        // By default the button also shows for a non-template skill when a template is already
        // chosen, keeping that choice visible; callers can override showTemplate.
        if (!showTemplate) return null
        // The label doubles as the action key, while the id stays fixed.
        return AltavikInputTrailingAction(
            key = label,
            id = "chatv2_add_template",
            iconType = TrailingIconType.DROPDOWN,
            enabled = enabled,
            usePrimarySkillGradient = true
        )
    }
}
