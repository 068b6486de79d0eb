/*
 * Loading flags for a skill card, copied one-to-one into its UI state.
 */
package project.skill

data class ProjectDetailArtifactSkillCardLoading(
    val initializing: Boolean = false,
    val downloading: Boolean = false,
    val trying: Boolean = false,
    val adding: Boolean = false,
    val using: Boolean = false,
)
