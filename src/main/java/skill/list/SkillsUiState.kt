package skill.list

/**
 * Screen state for the skill list; selectedTagKey null matches the "all" tab, whose key is null.
 */
data class SkillsUiState(
    val loadStatus: LoadStatus = LoadStatus.Loading,
    val items: List<BaseAppItemSkillService> = emptyList(),
    val searchKeyword: String = "",
    val hasMore: Boolean = false,
    val initialEmpty: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val tagStats: List<SkillCategoryTab> = emptyList(),
    val selectedTagKey: String? = null,
    val searchHistory: List<String> = emptyList()
)
