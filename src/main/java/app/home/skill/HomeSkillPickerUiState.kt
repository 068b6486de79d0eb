/*
 * Skill picker screen state that starts in the "my" scope with isLoading true, an empty keyword,
 * no selected tag (null) and search mode off.
 */
package app.home.skill

import com.cybetor.core.models.skill.SkillDetail
import com.cybetor.core.models.skill.SkillTagStat

internal data class HomeSkillPickerUiState(
    val scope: String = "my",
    val items: List<SkillDetail> = emptyList(),
    val hasMore: Boolean = false,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val keyword: String = "",
    val tagStats: List<SkillTagStat> = emptyList(),
    val selectedTagKey: String? = null,
    val isSearchMode: Boolean = false,
)
