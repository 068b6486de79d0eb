package app.project2

import androidx.annotation.StringRes
import app.common.ids.ResourceIds

/**
 * 搜索结果空态文案提供器。
 */
object EmptyStateMessageProvider {
    /**
     * 获取空态文案资源。
     *
     * Args:
     *   state: 当前成品页 UI 状态。
     *
     * Returns:
     *   Int: 文案资源。
     */
    @StringRes
    fun getEmptyStateMessage(state: ProjectProductsUiState): Int {
        // A blank query falls through to the generic empty message, even when a filter is active.
        if (state.searchQuery.trim().isNotEmpty()) {
            return ResourceIds.search_no_result_message
        }
        return ResourceIds.search_empty_state_message
    }
}
