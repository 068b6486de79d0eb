/*
 * Turns a skill detail result into a decision. Use selects the updated skill, Added, Updated and
 * Deleted ask for a refresh by origin file ID, and None leaves every field at its default.
 */
package project.skill

import app.skill2.SkillMyDetailResult
import app.skill2.SkillResultType

internal object SkillResultMapper {
    /**
     * Trims, then gives null for null or blank input; for example "  " becomes null and " a1 "
     * becomes "a1".
     */
    fun normalizeOrNull(value: String?): String? {
        return value?.trim()
            ?.takeIf { it.isNotBlank() }
    }

    fun toDecision(
        result: SkillMyDetailResult,
        listOriginFileId: String?,
    ): ProjectDetailSkillDetailResultDecision {
        return when (result.action) {
            SkillResultType.Use -> {
                // If updatedSkill is null, skillToSelect stays null, the same as the default.
                ProjectDetailSkillDetailResultDecision(skillToSelect = result.updatedSkill)
            }

            SkillResultType.Added,
            SkillResultType.Updated,
            SkillResultType.Deleted,
            -> {
                // The updated skill's ID wins and the list's ID is the fallback; when both are
                // null or blank, missingRefreshOrigin is set instead.
                val originFileId = normalizeOrNull(result.updatedSkill?.originFileId)
                    ?: normalizeOrNull(listOriginFileId)
                ProjectDetailSkillDetailResultDecision(
                    refreshOriginFileId = originFileId,
                    missingRefreshOrigin = originFileId == null,
                )
            }

            SkillResultType.None -> {
                ProjectDetailSkillDetailResultDecision()
            }
        }
    }
}
