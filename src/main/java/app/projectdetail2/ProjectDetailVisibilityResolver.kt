/*
 * Chooses the overlay from the stream state and the event list. It shows Loading while starting
 * with no real content, FullError on Fatal with nothing renderable, and Hidden otherwise.
 */
package app.projectdetail2

import com.altavik.feature.project_detail.chatv2.ChatEvents
import app.chat3.ChatV2RuntimeState
import app.chat3.StreamState

/**
 * 项目详情可见性计算器。
 *
 * 根据会话状态与事件列表计算覆盖层状态。
 */
class ProjectDetailVisibilityResolver {
    fun resolveVisibility(
        runtimeState: ChatV2RuntimeState,
        feeds: List<ChatEvents>,
    ): OverlayState {
        val sessionState = runtimeState.sessionState
        val hasRealContent = hasNonPlaceholderFeeds(feeds)
        val hasContent = hasRenderableFeeds(feeds)
        return when {
            // StatusHint counts as content here but not in the error check. So feeds holding only
            // a StatusHint hide the loader yet still allow FullError on Fatal.
            isLoadingState(sessionState) && !hasRealContent -> OverlayState.Loading
            isErrorState(sessionState) && !hasContent -> OverlayState.FullError
            else -> OverlayState.Hidden
        }
    }

    /** 排除占位事件与状态提示事件后的内容 */
    fun hasRenderableFeeds(feeds: List<ChatEvents>): Boolean {
        return feeds.any { it !is ChatEvents.Placeholder && it !is ChatEvents.StatusHint }
    }

    /** 排除占位事件后的内容 */
    fun hasNonPlaceholderFeeds(feeds: List<ChatEvents>): Boolean {
        return feeds.any { it !is ChatEvents.Placeholder }
    }

    fun isLoadingState(sessionState: StreamState): Boolean {
        return sessionState is StreamState.Created
            || sessionState is StreamState.LoadingInitialHistory
            || sessionState is StreamState.ConnectingWs
    }

    /**
     * Only Fatal counts here, so WaitingNetwork or retry states never produce FullError.
     */
    fun isErrorState(sessionState: StreamState): Boolean {
        return sessionState is StreamState.Fatal
    }
}
