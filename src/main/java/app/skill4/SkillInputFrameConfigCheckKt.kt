/*
 * A disabled config never shows the panel. Otherwise placeholder text or option groups are enough,
 * and failing those it needs an enabled model selector listing at least one model.
 */
@file:JvmName("SkillInputFrameConfigCheckKt")

package app.skill4

import com.cybetor.core.models.skill.SkillInputFrameConfig

/**
 * 判断是否应展示输入框配置面板。
 */
fun SkillInputFrameConfig.shouldShowInputFrame(): Boolean {
    if (!enabled) {
        return false
    }
    if (placeholder.isNotEmpty() || optionGroups.isNotEmpty()) {
        return true
    }
    val selector = modelSelector ?: return false
    return selector.enabled && selector.models.isNotEmpty()
}
