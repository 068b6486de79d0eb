/*
 * Turns a new list of chat feed events into side effects for the project detail screen, keeping
 * their order. Each answer event yields a website publish sync, and an artifact may yield a
 * paywall effect. The list always ends with a command to start or stop the mark-wall watcher.
 * Stable IDs are remembered across calls, so each ID opens a paywall at most once while the
 * instance lives.
 */
package app.projectdetail.effect

import com.altavik.feature.project_detail.chatv2.ChatEvents

internal class FeedEffectCollector {
    /**
     * Stable IDs that already produced a paywall effect; this set is never cleared.
     */
    private val seenStableIds = mutableSetOf<String>()

    private fun appendFeedEffect(
        artifact: ChatEvents.Artifact,
        effects: MutableList<Any>,
    ) {
        // add runs last in the check. So an ID is recorded only when every other condition passes,
        // and a later artifact with the same ID adds nothing.
        if (artifact.isMarkWall &&
            !artifact.isHidden &&
            artifact.isVisible &&
            artifact.status != 6 &&
            artifact.status != 7 &&
            seenStableIds.add(artifact.stableId)
        ) {
            effects += ProjectDetailMarkWallEffect.OpenMarkWallPaywall(
                isMemberWall = artifact.isMemberWall,
                from = artifact.from,
                stableId = artifact.stableId,
            )
        }
    }

    fun buildFeedEffects(
        oldFeeds: List<ChatEvents>,
        newFeeds: List<ChatEvents>,
        input: ProjectDetailVisibleFeedEffectInput,
    ): List<Any> {
        val effects = mutableListOf<Any>()
        var hasArtifact = false
        newFeeds.asSequence()
            .onEach { event ->
                when (event) {
                    is ChatEvents.AnswerEvent -> {
                        effects += ProjectDetailMarkWallEffect.SyncWebsitePublish(item = event)
                    }
                    is ChatEvents.Artifact -> {
                        appendFeedEffect(
                            artifact = event,
                            effects = effects,
                        )
                        hasArtifact = true
                    }
                    else -> Unit
                }
            }
            .toList()

        // The watcher runs only while artifacts are shown and credits are known to be used up.
        effects += if (hasArtifact && (input.currentCredits ?: Long.MAX_VALUE) <= 0L) {
            // Null credits count as Long.MAX_VALUE. So with one artifact present, credits of 0
            // start the watcher, while null credits stop it.
            ProjectDetailMarkWallEffect.StartMarkWallWatcher
        } else {
            ProjectDetailMarkWallEffect.StopMarkWallWatcher
        }
        return effects
    }
}
