/*
 * Models a skill operation's outcome as a sealed set: one Success and five failure cases, so a
 * `when` over SkillResult can be exhaustive without an else branch.
 */
package app.skill3

import com.cybetor.core.models.skill.SkillDetail

/** 技能操作结果。 */
sealed class SkillResult {
    /**
     * This is the only variant that carries a SkillDetail.
     */
    data class Success(
        val skill: SkillDetail,
    ) : SkillResult()

    /** 通用失败：带错误码与消息。 */
    data class GenericFailure(
        val code: Int,
        val message: String?,
    ) : SkillResult()

    /** SKILL.md 缺失。 */
    data class NoSkillMdFile(
        val message: String?,
    ) : SkillResult()

    /** key 已存在。 */
    data class KeyExists(
        val skillKey: String,
    ) : SkillResult()

    /** 缺少名称。 */
    data class NoName(
        val message: String?,
    ) : SkillResult()

    /** skill_key 须为英文。 */
    data class KeyMustEnable(
        val message: String?,
    ) : SkillResult()
}
