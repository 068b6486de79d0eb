/*
 * Paging state for one marketplace list: loaded items, next offset, whether more exist, and which
 * of three loading modes is active.
 */
package app.home.skill

import com.cybetor.core.models.skill.SkillDetail

internal data class HomeSkillMarketplacePageState(
    val items: List<SkillDetail> = emptyList(),
    val hasMore: Boolean = false,
    val offset: Int = 0,
    val loaded: Boolean = false,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
)
