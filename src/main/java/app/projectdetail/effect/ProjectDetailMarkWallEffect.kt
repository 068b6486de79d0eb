/*
 * Effects from the feed collector: sync a website publish for an answer, open a paywall for an
 * artifact, or start or stop the watcher.
 */
package app.projectdetail.effect

import com.altavik.feature.project_detail.chatv2.ChatEvents

internal sealed interface ProjectDetailMarkWallEffect {
    data class SyncWebsitePublish(
        val item: ChatEvents.AnswerEvent,
    ) : ProjectDetailMarkWallEffect

    data class OpenMarkWallPaywall(
        val isMemberWall: Boolean,
        val from: String,
        val stableId: String,
    ) : ProjectDetailMarkWallEffect

    data object StartMarkWallWatcher : ProjectDetailMarkWallEffect

    data object StopMarkWallWatcher : ProjectDetailMarkWallEffect
}
