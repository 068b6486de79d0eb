package app.skill2

import com.cybetor.core.models.skill.SkillAddResult
import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.models.skill.SkillListSnapshot

/**
 * The skill service reached through TheRouter. Its implementer (app.holder.SkillListRepository)
 * serves the "my" and "public" scopes; page is the offset of the first item.
 */
interface SkillRepository {
    /** Null when the fetch fails or the scope is unknown. */
    suspend fun fetchSkills(scope: String, page: Int, pageSize: Int, keyword: String? = null, tag: String? = null): SkillListSnapshot?

    /** Adds the skill to the user's skills; true on success. */
    suspend fun refreshSkill(skillId: String): Boolean

    suspend fun loadSkillDetail(skillId: String): SkillDetail?

    suspend fun addGeneratedSkill(
        skillFileUrl: String,
        skillName: String,
        originFileId: String,
        isPublic: Boolean = false,
        overwrite: Boolean = false,
    ): SkillAddResult

    /** The cached first page of the scope, or null when nothing is cached. */
    suspend fun removeSkill(scope: String): SkillListSnapshot?

    fun getCurrentSkill(): SkillDetail?

    fun getSelectedSkillId(): String?
}
