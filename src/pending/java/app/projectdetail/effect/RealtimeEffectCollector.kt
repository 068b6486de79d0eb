/*
 * Turns each realtime card event into UI effects, handling each event key once. For a
 * guide-eligible node with a non-blank title, it emits a success state the first time that title
 * is seen. It may then emit an OutlineUiStateError with the title, at most once per title. That
 * happens only when the page has neither opened nor triggered the guide and the callback allows
 * it. All three sets last for the instance's lifetime.
 */
package app.projectdetail.effect

import app.chat.artifactguide.GuideNodeFilter
import app.chat3.ChatV2Node
import app.chat3.RealtimeCardEvent

internal class RealtimeEffectCollector(
    private val artifactGuideResolver: GuideNodeFilter,
) {
    private val seenEventIds = mutableSetOf<String>()
    private val guidedArtifactIds = mutableSetOf<String>()
    private val emittedArtifactIds = mutableSetOf<String>()

    fun collectEffects(
        event: RealtimeCardEvent,
        input: ProjectDetailRealtimeEffectInput,
    ): List<Any> {
        // A repeated event key returns no effects before any node work is done.
        if (!seenEventIds.add(event.key)) return emptyList()

        val effects = mutableListOf<Any>()
        visitArtifact(event.node, input, effects, skipGuide = false)

        return effects
    }

    private fun visitArtifact(
        node: ChatV2Node,
        input: ProjectDetailRealtimeEffectInput,
        effects: MutableList<Any>,
        skipGuide: Boolean,
    ): Boolean {
        val resolver = artifactGuideResolver
        if (!resolver.isGuideEligible(node)) return false
        val title = resolver.resolveNodeTitle(node)
        if (title.isBlank()) return false
        val sessionId = input.sessionId.trim()
        val projectId = input.projectId.trim()

        // Deduplication is keyed by title. A success effect needs a non-blank session ID, and a
        // blank project ID falls back to that session ID.
        if (emittedArtifactIds.add(title)) {
            if (sessionId.isNotBlank()) {
                effects += FolderActions.OutlineUiStateSuccess(
                    sessionId = sessionId,
                    projectId = projectId.ifBlank { sessionId },
                )
            }
        }
        if (skipGuide) return false

        if (input.hasOpenedMyWorksInCurrentPage || input.hasTriggeredMyWorksGuideInCurrentPage) return false

        // Each artifact triggers the "my works" guide at most once.
        val guidedBefore = !guidedArtifactIds.add(title)
        if (guidedBefore) return false
        // The title was already recorded above, so a title refused here is never offered the guide
        // again.
        if (!input.canTriggerMyWorksGuide(input.sessionId)) return false

        effects += FolderActions.OutlineUiStateError(title)

        return true
    }
}
