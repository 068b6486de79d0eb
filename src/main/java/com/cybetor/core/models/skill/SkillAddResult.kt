/*
 * Three outcomes of adding a skill: success with optional detail, a conflict on a key, or failure.
 */
package com.cybetor.core.models.skill

sealed class SkillAddResult {
    data class Success(val skillDetail: SkillDetail? = null) : SkillAddResult()

    data class Conflict(
        val skillKey: String,
        val skillName: String?
    ) : SkillAddResult()

    data class Failure(val message: String?) : SkillAddResult()
}
