/*
 * Turns tag stats into category tabs after a leading all-tab with a null key; stats with a blank
 * tag or key are dropped, so three stats with one blank key give three tabs.
 */
package skill.list

import com.cybetor.core.models.skill.SkillTagStat

fun List<SkillTagStat>.buildCategoryTabs(allTitle: String): List<SkillCategoryTab> {
    val tabs = mapNotNull { stat ->
        val title = stat.tag.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        val tagKey = stat.key.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        SkillCategoryTab(title = title, key = tagKey, count = stat.count)
    }
    return listOf(SkillCategoryTab(title = allTitle, key = null)) + tabs
}
