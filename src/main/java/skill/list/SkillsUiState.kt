/*
 * Immutable snapshot of the skill list screen: paging flags, search text and history, tag stats,
 * and the selected tag key, where null means the all-tab.
 */
package skill.list

import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.models.skill.SkillTagStat

data class SkillsUiState(
    val loadStatus: LoadStatus = LoadStatus.Loading,
    val items: List<SkillDetail> = emptyList(),
    val searchKeyword: String = "",
    val hasMore: Boolean = false,
    val isInitialEmpty: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val tagStats: List<SkillTagStat> = emptyList(),
    val selectedTagKey: String? = null,
    val searchHistory: List<String> = emptyList()
)
