/*
 * Loads a shared session from a share link by requesting the session brief once and then message
 * pages until none remain. requireResponseData and extractSessionBrief turn each ApiResult into
 * data or a ShareFeedError, so a failure on any page aborts the load and returns no partial
 * messages. Items are appended in request order.
 */
package com.altavik.feature.project_detail.chatv2.shared_debug

import app.projectdetail.sharefeed.ProjectDetailSharedSessionLoaded
import app.projectdetail.sharefeed.ShareTokenSource
import app.projectdetail.sharefeed.ShareUrlParser
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import java.util.LinkedHashSet

/**
 * 通过分享链接加载分享会话及其全部分页消息。
 */
internal class SharedSessionRepository(
    private val api: ShareFeedApi,
) : ShareTokenSource {
    /** 解析分享链接中的 token，请求分享信息并逐页拉取消息，直到没有下一页。 */
    override suspend fun fetchToken(shareUrl: String): ProjectDetailSharedSessionLoaded {
        // A link with no parsable token fails before any network call.
        val token = ShareUrlParser.getShareToken(shareUrl) ?: throw ShareFeedError.InvalidToken
        // A missing share yields a null session here rather than an error; the message request
        // below still runs and throws ShareNotFound if it also gets 20101.
        val session = extractSessionBrief(api.getSession(token))?.session
        val seenCursors = LinkedHashSet<String>()
        var page = requireResponseData(api.getMessages(token, afterId = null), "shared messages")
        val items = ArrayList(page.items)
        while (true) {
            // Both hasMore and a non-blank cursor are needed to continue, so hasMore=true with a
            // null cursor ends the load.
            val hasNextPage = page.hasMore && !page.nextCursor.isNullOrBlank()
            if (hasNextPage) {
                // 同一游标重复出现说明分页没有推进，避免无限请求。
                if (!seenCursors.add(page.nextCursor ?: "")) {
                    throw ShareFeedError.ShareFeedFailure("shared messages cursor not advanced")
                }
            }
            val nextCursor = page.nextCursor
            // Always reports hasMore=false, though the last page's nextCursor is kept. Example:
            // cursors "a", then "b", then a page with hasMore=false gives three requests, with all
            // items in order.
            if (!hasNextPage) {
                return ProjectDetailSharedSessionLoaded(
                    session = session,
                    messages = ProjectDetailSharedMessagesDataDto(
                        session = session,
                        items = items,
                        hasMore = false,
                        nextCursor = nextCursor,
                    ),
                )
            }
            page = requireResponseData(api.getMessages(token, afterId = nextCursor), "shared messages")
            items.addAll(page.items)
        }
    }

    /**
     * Transport failures become ShareFeedMessageFailure; other unsuccessful or data-less responses
     * become ShareFeedFailure, using the server message or the label and code.
     */
    private fun <T> requireResponseData(
        result: ApiResult<ApiResponse<T>>,
        failureLabel: String,
    ): T {
        return when (result) {
            is ApiResult.Success -> {
                val response = result.data
                // 20101：分享不存在
                if (response.code == 20101) throw ShareFeedError.ShareNotFound
                val data = response.data
                if (!response.isSuccess || data == null) {
                    throw ShareFeedError.ShareFeedFailure(response.errorMessage ?: "$failureLabel failed code=${response.code}")
                }
                data
            }

            else -> throw ShareFeedError.ShareFeedMessageFailure(result.throwable?.message ?: "$failureLabel api failed")
        }
    }

    /**
     * Unwraps the session call like requireResponseData, except that code 20101 returns null.
     */
    private fun extractSessionBrief(
        result: ApiResult<ApiResponse<ProjectDetailSharedSessionBriefDataDto>>,
    ): ProjectDetailSharedSessionBriefDataDto? {
        return when (result) {
            is ApiResult.Success -> {
                val response = result.data
                // 20101：分享不存在，此时没有会话信息
                if (response.code == 20101) return null
                val data = response.data
                if (!response.isSuccess || data == null) {
                    throw ShareFeedError.ShareFeedFailure(response.errorMessage ?: "shared session failed code=${response.code}")
                }
                data
            }

            else -> throw ShareFeedError.ShareFeedMessageFailure(result.throwable?.message ?: "shared session api failed")
        }
    }

}
