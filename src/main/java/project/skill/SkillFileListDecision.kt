/*
 * Outcome of a skill file-list result: an action plus a forced-refresh flag.
 */
package project.skill

data class ProjectDetailSkillFileListResultDecision(
    val action: SkillAction = SkillAction.None,
    val forceRefresh: Boolean = false,
)
