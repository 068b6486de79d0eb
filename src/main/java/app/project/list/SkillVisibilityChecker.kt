/*
 * Checks a skill id against two fixed id sets; the restricted flag only affects the second set.
 */
package app.project.list

/**
 * 判断 skill 是否可用：secondary 列表中的 skill 仅在非受限时可用
 */
object SkillVisibilityChecker {

    private val primarySkillIds = setOf("100", "101", "102", "103", "117", "119")
    private val secondarySkillIds = setOf("104", "109", "110", "112", "116", "121", "114")

    /**
     * The id is trimmed first, so " 101 " matches. Primary ids pass whatever restricted is, and
     * ids in neither set are always rejected.
     */
    fun isSkillAllowed(skillId: String, restricted: Boolean): Boolean {
        val id = skillId.trim()
        if (id in primarySkillIds) return true
        return !restricted && (id in secondarySkillIds)
    }
}
