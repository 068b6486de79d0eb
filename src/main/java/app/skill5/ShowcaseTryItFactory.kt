/*
 * Builds the HomeInputOpenRequest that opens the shared input page from a showcase, with every
 * request tagged SHOWCASE_TRY_IT and DraftStrategy.IGNORE. Each request lists its skills in
 * skillsJson. Some requests also carry a query and primarySkillJson, which findInputFrame fills
 * only for skills with a usable input frame or media skills. The home and skillDetail variants
 * differ only in the source string.
 */
package app.skill5

import app.home.input2.DraftStrategy
import app.home.input2.EntryPoint
import app.home.input2.HomeInputOpenRequest
import app.skill.capability.SkillTypeResolver
import app.skill3.SkillCreatorCatalog
import app.skill4.toInputFrameConfig
import com.cybetor.core.models.skill.SkillDetail

/**
 * 从展示位进入共享输入页的 [HomeInputOpenRequest] 配置工厂（[EntryPoint.SHOWCASE_TRY_IT]）。
 */
object ShowcaseTryItFactory {

  fun home(skill: SkillDetail): HomeInputOpenRequest =
      createHomeConfig(skill, null)

  /**
   * Same as home but with source "skill_detail"; the one-argument overload passes a null query.
   */
  fun skillDetail(detail: SkillDetail, query: String): HomeInputOpenRequest =
      createSkillDetailConfig(detail, query)

  fun skillDetail(detail: SkillDetail): HomeInputOpenRequest =
      createSkillDetailConfig(detail, null)

  private fun createHomeConfig(
      skillDetail: SkillDetail,
      query: String?,
  ): HomeInputOpenRequest =
      HomeInputOpenRequest(
          entryPoint = EntryPoint.SHOWCASE_TRY_IT,
          source = "home",
          query = query,
          skillsJson = SkillInputJsonMapper.encodeSkills(listOf(skillDetail)),
          primarySkillJson = findInputFrame(skillDetail),
          draftStrategy = DraftStrategy.IGNORE,
      )

  private fun createSkillDetailConfig(
      skillDetail: SkillDetail,
      query: String?,
  ): HomeInputOpenRequest =
      HomeInputOpenRequest(
          entryPoint = EntryPoint.SHOWCASE_TRY_IT,
          source = "skill_detail",
          query = query,
          skillsJson = SkillInputJsonMapper.encodeSkills(listOf(skillDetail)),
          primarySkillJson = findInputFrame(skillDetail),
          draftStrategy = DraftStrategy.IGNORE,
      )

  /** 仅当输入框配置可用或技能为媒体类技能时才携带该技能的 JSON。 */
  private fun findInputFrame(detail: SkillDetail): String? {
    val config = detail.toInputFrameConfig()
    // A null or disabled config counts as unusable; an enabled one also needs a non-blank
    // placeholder or at least one option group.
    val hasUsableInputFrame =
        config?.enabled == true &&
            (config.placeholder.isNotBlank() || config.optionGroups.isNotEmpty())
    val skillType = SkillTypeResolver.resolveSkillType(
        detail.skillId,
        detail.skillKey,
        detail.legacySubOfficeId,
        detail.name,
    )
    // An enabled config with a blank placeholder and no option groups still passes if the skill
    // resolves as media; otherwise the request gets no primarySkillJson.
    val needsInputFrame = hasUsableInputFrame || SkillTypeResolver.isMediaSkill(skillType)
    if (!needsInputFrame) return null
    return SkillInputJsonMapper.encodeSkill(detail)
  }

  /**
   * The query is the literal "{skill}", and primarySkillJson follows findInputFrame as usual.
   */
  fun homeWithPlaceholder(skill: SkillDetail): HomeInputOpenRequest =
      createHomeConfig(skill, "{skill}")

  /**
   * The skill creator comes first, then the given skill; neither a query nor primarySkillJson is
   * set.
   */
  fun homeWithSkillCreatorAndSkill(skill: SkillDetail): HomeInputOpenRequest =
      HomeInputOpenRequest(
          entryPoint = EntryPoint.SHOWCASE_TRY_IT,
          source = "home",
          skillsJson = SkillInputJsonMapper.encodeSkills(
              listOf(SkillCreatorCatalog.SKILL_CREATOR_ZH, skill)
          ),
          draftStrategy = DraftStrategy.IGNORE,
      )

  fun homeWithSkillChain(skill: SkillDetail): HomeInputOpenRequest =
      HomeInputOpenRequest(
          entryPoint = EntryPoint.SHOWCASE_TRY_IT,
          source = "home",
          skillsJson = SkillInputJsonMapper.encodeSkills(
              listOf(SkillCreatorCatalog.SKILL_CREATOR_ZH, skill)
          ),
          draftStrategy = DraftStrategy.IGNORE,
      )

  /**
   * Only the skill creator is sent, so no primarySkillJson is set.
   */
  fun homeWithSkillCreator(): HomeInputOpenRequest =
      HomeInputOpenRequest(
          entryPoint = EntryPoint.SHOWCASE_TRY_IT,
          source = "home",
          skillsJson = SkillInputJsonMapper.encodeSkills(listOf(SkillCreatorCatalog.SKILL_CREATOR_ZH)),
          draftStrategy = DraftStrategy.IGNORE,
      )

  /**
   * Matches home(skill) except that no query is passed, so HomeInputOpenRequest's default applies.
   */
  fun homeWithInput(skill: SkillDetail): HomeInputOpenRequest =
      HomeInputOpenRequest(
          entryPoint = EntryPoint.SHOWCASE_TRY_IT,
          source = "home",
          skillsJson = SkillInputJsonMapper.encodeSkills(listOf(skill)),
          primarySkillJson = findInputFrame(skill),
          draftStrategy = DraftStrategy.IGNORE,
      )
}
