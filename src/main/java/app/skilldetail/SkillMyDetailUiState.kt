/*
 * Immutable screen state holding a skill detail, an auto-invoke flag with its loading flag, and
 * deleting, modified and from-chat flags.
 */
package app.skilldetail

import com.cybetor.core.models.skill.SkillDetail

data class SkillMyDetailUiState(
    val detail: SkillDetail = SkillDetail(),
    val autoInvoke: Boolean = false,
    val autoInvokeLoading: Boolean = false,
    val isDeleting: Boolean = false,
    val hasModified: Boolean = false,
    val fromChat: Boolean = false,
)
