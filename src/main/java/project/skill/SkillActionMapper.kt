/*
 * Maps an action coming back from the skill screen onto a file-list decision.
 */
package project.skill

import app.skill2.SkillAction as SkillActionResultAction

internal object SkillActionMapper {
    fun toDecision(result: SkillActionResultAction): ProjectDetailSkillFileListResultDecision {
        // Only the try and add actions carry over; any other action gives the default decision,
        // SkillAction.None with no forced refresh.
        return when (result) {
            is SkillActionResultAction.TrySkillAction -> ProjectDetailSkillFileListResultDecision(action = SkillAction.TrySkill)
            is SkillActionResultAction.AddSkillAction -> ProjectDetailSkillFileListResultDecision(action = SkillAction.AddSkill)
            else -> ProjectDetailSkillFileListResultDecision()
        }
    }
}
