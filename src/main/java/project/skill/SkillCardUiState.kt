/*
 * The state a skill card renders from, with every field defaulting to blank, null or false.
 */
package project.skill

import com.cybetor.core.models.skill.SkillDetail

data class ProjectDetailArtifactSkillCardUiState(
    val originFileId: String = "",
    val skillDetail: SkillDetail? = null,
    val isAdded: Boolean = false,
    val showTryButton: Boolean = false,
    val showImmediateUseButton: Boolean = false,
    val initializing: Boolean = false,
    val downloading: Boolean = false,
    val trying: Boolean = false,
    val adding: Boolean = false,
    val using: Boolean = false,
) {
    companion object {
        /**
         * Shared default: blank origin ID, no detail, no buttons shown and nothing loading.
         */
        val EMPTY = ProjectDetailArtifactSkillCardUiState()
    }
}
