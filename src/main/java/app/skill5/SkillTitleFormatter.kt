/*
 * Rewrites a request whose query is only the {skill} placeholder into a localized title holding
 * the first skill name parsed from the request's skillsJson. All other requests pass through
 * unchanged.
 */
package app.skill5

import android.content.Context
import app.common.ids.ResourceIds
import app.home.input2.HomeInputOpenRequest

/**
 * 负责把请求 query 中的 `{skill}` 占位替换成带 Skill 名称的可读文案。
 */
internal object SkillTitleFormatter {
    fun applySkillNameToRequest(context: Context, request: HomeInputOpenRequest): HomeInputOpenRequest {
        val skillQuery = request.query.replaceSkillPlaceholder(
            skillNames = SkillInputJsonMapper.parseSkillNames(request.skillsJson),
        ) { skillName -> context.getString(ResourceIds.D4, skillName) }
        // Returns the same request instance when the query did not change, avoiding a copy.
        return if (skillQuery == request.query) {
            request
        } else {
            request.copy(query = skillQuery)
        }
    }

    fun String?.replaceSkillPlaceholder(skillNames: List<String>, formatter: (String) -> String): String? {
        // Only a query that trims to exactly {skill} is replaced. For example, " {skill} " with
        // names ["Draw"] becomes formatter("Draw"), while "Use {skill}" is returned as is.
        if (this?.trim()?.toString() != "{skill}") return this
        val skillName = skillNames.firstOrNull()?.trim()
        // With no names, or a blank first name, the placeholder text is kept.
        if (skillName.isNullOrEmpty()) return this
        return formatter(skillName)
    }
}
