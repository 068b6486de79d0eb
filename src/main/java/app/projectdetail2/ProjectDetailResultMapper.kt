/*
 * Passes the skill detail result and origin file id to SkillResultMapper.toDecision and returns
 * its decision as is.
 */
package app.projectdetail2

import app.skill2.SkillMyDetailResult
import project.skill.ProjectDetailSkillDetailResultDecision
import project.skill.SkillResultMapper

object ProjectDetailResultMapper {
    fun toResultModel(result: SkillMyDetailResult, originFileId: String?): ProjectDetailSkillDetailResultDecision {
        return SkillResultMapper.toDecision(result, originFileId)
    }
}
