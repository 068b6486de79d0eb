/*
 * Holds the per-card facts SkillCardStateMapper uses to decide button visibility.
 */
package project.skill

data class ProjectDetailArtifactSkillCardFacts(
    val originFileId: String,
    val compareKey: String,
    val isLatestTurn: Boolean,
    val isFinalized: Boolean,
)
