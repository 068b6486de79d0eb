/*
 * Turns a SkillAction into a SkillFileListDecision by delegating to SkillActionMapper.toDecision.
 */
package app.projectdetail2

import app.skill2.SkillAction
import project.skill.SkillActionMapper
import project.skill.SkillFileListDecision

internal object ResultMapper {
    /**
     * 将业务层结果映射为纯值决策。
     */
    internal fun mapResult(result: SkillAction): SkillFileListDecision =
        SkillActionMapper.toDecision(result)
}
