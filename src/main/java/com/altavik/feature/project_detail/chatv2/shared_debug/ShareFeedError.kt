/*
 * Defines the errors a share-feed load can raise: two fixed cases for a bad token and a missing
 * share, and two message-carrying failures.
 */
package com.altavik.feature.project_detail.chatv2.shared_debug

/**
 * Extends RuntimeException, so instances can be thrown and caught by runCatching; the two data
 * objects are matched by equality in SharedFeedViewModel.toErrorCode.
 */
internal sealed class ShareFeedError(message: String) : RuntimeException(message) {
    data object InvalidToken : ShareFeedError("invalid share token")

    data object ShareNotFound : ShareFeedError("share not found")

    class ShareFeedFailure(
        message: String,
    ) : ShareFeedError(message)

    class ShareFeedMessageFailure(
        message: String,
    ) : ShareFeedError(message)

    companion object
}
