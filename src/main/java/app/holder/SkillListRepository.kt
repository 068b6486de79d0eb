/*
 * Adapts the skill repository to the skill API. It fetches skills by scope, writes unfiltered
 * first pages under two cache keys, and rebuilds each snapshot marked as either network or cache
 * data. The scope string picks both the repository call and the cache keys. Any scope other than
 * "my" or "public" yields null. Detail, relation and generated-skill calls pass straight through
 * to the repository.
 */
package app.holder

import app.skill2.SkillRepository as SkillRepositoryApi
import app.skill3.SkillCreatorCatalog
import app.skill3.SybeVelResolver
import app.skill3.SkillRepository
import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.models.skill.SkillListSnapshot
import skilllist.cache.SkillListCache

class SkillListRepository(
    private val repository: SkillRepository,
    private val promptResolver: SybeVelResolver,
    private val cache: SkillListCache,
) : SkillRepositoryApi {

    override suspend fun fetchSkills(
        scope: String,
        page: Int,
        pageSize: Int,
        keyword: String?,
        tag: String?
    ): SkillListSnapshot? {
        // An unknown scope returns null before any network call is made.
        val result = when (scope) {
            "my" -> repository.getMySkills(page, pageSize, keyword, tag)
            "public" -> repository.getPublicSkills(page, pageSize, keyword, tag)
            else -> return null
        }
        // A failed result returns null and skips both cache writes.
        val snapshot = result.getOrNull() ?: return null
        // Only the unfiltered first page is written to the caches.
        if (page == 0 && keyword.isNullOrBlank() && tag.isNullOrBlank()) {
            // Each cache write is wrapped in runCatching, so a failing write stops neither the
            // other key's write nor the returned snapshot.
            currentPageListKey(scope)?.let { pageKey ->
                runCatching {
                    cache.writeSkillList(pageKey, snapshot)
                }
            }
            currentInputListKey(scope)?.let { inputKey ->
                runCatching {
                    cache.writeSkillList(inputKey, snapshot)
                }
            }
        }
        // The snapshot is rebuilt with fromCache false, which lets callers tell network data from
        // the cache read in removeSkill.
        return SkillListSnapshot(
            items = snapshot.list,
            hasMore = snapshot.hasMore,
            fromCache = false,
            tagStats = snapshot.tagStats
        )
    }

    override suspend fun loadSkillDetail(skillId: String): SkillDetail? = repository.getSkillDetail(skillId).getOrNull()

    override suspend fun refreshSkill(skillId: String): Boolean = repository.addRelation(skillId).isSuccess

    // Reads the cached input list for the given scope.
    override suspend fun removeSkill(scope: String): SkillListSnapshot? {
        // Only the input key is read, and fetchSkills fills that key only after an unfiltered
        // page-0 fetch for the same scope.
        val inputKey = currentInputListKey(scope) ?: return null
        // A read that throws or returns null yields null. A successful read is rebuilt with
        // fromCache set to true.
        val cacheResponse = runCatching {
            cache.readSkillList(inputKey)
        }.getOrNull() ?: return null
        return SkillListSnapshot(
            items = cacheResponse.list,
            hasMore = cacheResponse.hasMore,
            fromCache = true,
            tagStats = cacheResponse.tagStats
        )
    }

    override suspend fun addGeneratedSkill(
        skillFileUrl: String,
        skillName: String,
        originFileId: String,
        isPublic: Boolean,
        overwrite: Boolean,
    ) = repository.addGeneratedSkill(
        skillFileUrl,
        skillName,
        originFileId,
        isPublic,
        overwrite,
    )

    override fun getCurrentSkill(): SkillDetail = SkillCreatorCatalog.SKILL_CREATOR_ZH

    /**
     * The selected id is the resolver's prompt for the same catalog entry that getCurrentSkill
     * returns.
     */
    override fun getSelectedSkillId(): String? = promptResolver.promptFor(SkillCreatorCatalog.SKILL_CREATOR_ZH)

    /**
     * Page keys and input keys differ for each scope, so the same snapshot is stored under two
     * separate keys.
     */
    private fun currentPageListKey(scope: String): String? = when (scope) {
        "my" -> "skills_page_list_my"
        "public" -> "skills_page_list_public"
        else -> null
    }

    private fun currentInputListKey(scope: String): String? = when (scope) {
        "my" -> "home_input_skill_list_my"
        "public" -> "home_input_skill_list_public"
        else -> null
    }
}
