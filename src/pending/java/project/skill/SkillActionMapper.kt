package project.skill

import app.skill2.SkillActionResultAction

internal object SkillActionMapper {
    /**
     * Each result maps one-to-one and forceRefresh stays false; NoneAction yields the default
     * decision.
     */
    fun toDecision(result: SkillActionResultAction): ProjectDetailSkillFileListResultDecision {
        return when (result) {
            SkillActionResultAction.TrySkillAction -> ProjectDetailSkillFileListResultDecision(action = SkillAction.TrySkill)
            SkillActionResultAction.AddSkillAction -> ProjectDetailSkillFileListResultDecision(action = SkillAction.AddSkill)
            SkillActionResultAction.NoneAction -> ProjectDetailSkillFileListResultDecision()
        }
    }
}
