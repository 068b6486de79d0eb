package app.official.detail

import com.cybetor.core.models.skill.SkillDetail

/**
 * 官方 Skill 详情屏幕的 UI 状态。
 */
data class OfficialDetailUiState(
    /** 当前展示的 Skill 详情 */
    val detail: SkillDetail = SkillDetail(),
    /** 描述文本是否展开（默认收起） */
    val isDescriptionExpanded: Boolean = false,
    /** 当前 Skill 是否已被添加 */
    val isAdded: Boolean = false,
    /** 添加操作是否正在进行中 */
    val isAdding: Boolean = false,
    /** 详情是否被修改过 */
    val hasModified: Boolean = false
)
