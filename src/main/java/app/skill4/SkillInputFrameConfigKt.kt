/*
 * Turns skill details into an input-frame config. A skill's explicit config wins; otherwise one is
 * built from its option groups and model selector. The validator then combines the configs of up
 * to two skills.
 */
package app.skill4

import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.models.skill.SkillInputFrameConfig

/**
 * 将技能详情转换为输入框配置模型。
 */
fun SkillDetail.toInputFrameConfig(): SkillInputFrameConfig? =
    mergeInputFrameConfigs(other = null)

/**
 * 从技能详情中推导输入框配置。
 */
fun SkillDetail.deriveInputFrameConfig(): SkillInputFrameConfig? {
    inputFrameConfig?.let { return it }

    // With neither option groups nor a model selector there is nothing to configure, so null is
    // returned.
    if (optionGroups.isEmpty() && modelSelector == null) {
        return null
    }

    return SkillInputFrameConfig(
        optionGroups = optionGroups,
        modelSelector = modelSelector,
    )
}

/**
 * 将两个技能的输入框配置合并生成最终配置。
 */
fun SkillDetail.mergeInputFrameConfigs(other: SkillDetail?): SkillInputFrameConfig? {
    val left = deriveInputFrameConfig()
    val right = other?.deriveInputFrameConfig()
    return SkillInputFrameValidator.instance.validate(left, right)
}
