package app.home.skill

import com.cybetor.core.models.skill.SkillTagStat

/** Builds the "all" tab followed by one tab per tag stat that has a non-blank tag and key. */
fun List<SkillTagStat>.buildCategoryTabs(allTitle: String): List<HomeSkillCategoryTab> {
    // Stats with a blank tag or key are dropped, and the rest keep their order.
    val dynamicTabs = mapNotNull { stat ->
        val title = stat.tag.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        val key = stat.key.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        HomeSkillCategoryTab(title = title, key = key)
    }
    // The "all" tab is always first, even when no stat qualifies.
    return listOf(HomeSkillCategoryTab(title = allTitle, key = null)) + dynamicTabs
}
