/*
 * Loads pages of shared artifacts for a share token through ShareFeedApi and turns failed API
 * outcomes into ShareFeedError exceptions. requestShareStatus takes the token from a share URL and
 * fetches the first page with no cursor, while requestShare fetches a later page from a token and
 * cursor. Both go through fetchArtifactsPage, which asks for 50 items, unwraps the result with
 * unwrapResponse and checks that the cursor moved forward.
 */
package com.altavik.feature.project_detail.chatv2.shared_debug

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import app.projectdetail.sharefeed.ShareRemoteSource
import app.projectdetail.sharefeed.ShareUrlParser
import app.projectdetail.sharefeed.ProjectDetailSharedArtifactsPage

internal class ArtifactsRepository(
    private val api: ShareFeedApi,
) : ShareRemoteSource {
    override suspend fun requestShare(
        shareToken: String,
        cursor: String,
    ): ProjectDetailSharedArtifactsPage {
        // Trimming comes first, so whitespace-only input counts as blank: a cursor of "  " throws
        // InvalidToken instead of reaching the API.
        val normalizedToken = shareToken.trim()
        val normalizedCursor = cursor.trim()
        if (normalizedToken.isBlank() || normalizedCursor.isBlank()) {
            throw ShareFeedError.InvalidToken
        }
        return fetchArtifactsPage(
            shareToken = normalizedToken,
            cursor = normalizedCursor,
        )
    }

    override suspend fun requestShareStatus(shareUrl: String): ProjectDetailSharedArtifactsPage {
        // A null token from the parser raises InvalidToken, the same error that requestShare
        // raises for a blank token.
        val shareToken = ShareUrlParser.getShareToken(shareUrl)
            ?: throw ShareFeedError.InvalidToken
        return fetchArtifactsPage(
            shareToken = shareToken,
            cursor = null,
        )
    }

    private suspend fun fetchArtifactsPage(
        shareToken: String,
        cursor: String?,
    ): ProjectDetailSharedArtifactsPage {
        val data = api.getArtifacts(
            shareToken = shareToken,
            pageSize = 50,
            pageToken = cursor,
        ).unwrapResponse("shared artifacts") as ProjectDetailSharedArtifactsDataDto
        // A missing or whitespace-only next token becomes null, so the returned page never carries
        // a blank cursor.
        val nextPageToken = data.nextPageToken?.trim()?.takeIf { it.isNotBlank() }
        // The server has to hand back a cursor different from the one requested.
        if (cursor != null && nextPageToken == cursor) {
            throw ShareFeedError.ShareFeedFailure("shared artifacts cursor not advanced")
        }
        return ProjectDetailSharedArtifactsPage(
            items = data.items,
            nextPageToken = nextPageToken,
            shareToken = shareToken,
            total = data.total,
        )
    }

    /**
     * The checks run in a fixed order. A non-Success result throws with its throwable message or
     * "<label> api failed". Code 20101 maps to ShareNotFound before isSuccess is consulted. After
     * that, a failed response or a null payload throws ShareFeedFailure.
     */
    internal fun ApiResult<*>.unwrapResponse(label: String): Any {
        if (this !is ApiResult.Success) {
            throw ShareFeedError.ShareFeedMessageFailure(throwable?.message ?: "$label api failed")
        }
        val response = (data as ApiResponse<*>)
        if (response.code == 20101) {
            throw ShareFeedError.ShareNotFound
        }
        val payload = response.data
        if (!response.isSuccess || payload == null) {
            throw ShareFeedError.ShareFeedFailure(
                response.errorMessage ?: "$label failed code=${response.code}"
            )
        }
        return payload
    }
}
