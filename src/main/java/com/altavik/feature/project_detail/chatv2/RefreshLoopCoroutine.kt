/*
 * Keeps refreshing a FeedState until the calling coroutine is cancelled, since the loop has no
 * exit of its own.
 */
package com.altavik.feature.project_detail.chatv2

import app.membership.FeedState
import kotlinx.coroutines.delay

private class RefreshLoopCoroutine(
    private val feedState: FeedState,
) {
    /** 每 60 秒刷新一次。 */
    suspend fun runCoroutine() {
        while (true) {
            // Refresh comes before the first wait, so the first refresh happens at once.
            feedState.refresh()
            delay(60_000L)
        }
    }
}
