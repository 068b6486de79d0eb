/*
 * Decides whether a chat node qualifies for the artifact guide. The node must come from Realtime
 * and carry an artifact payload with a render model. Neither strategy field may be Outline, the
 * render must be Finalized with a Final event, and the title must be non-blank. resolveNodeTitle
 * prefers the render model title over the payload title.
 */
package app.chat.artifactguide

import app.chat.artifact.ArtifactKind
import app.chat.artifact.ArtifactStatus
import app.chat3.CardKind
import app.chat3.CardPayload
import app.chat3.ChatV2Node

class GuideNodeFilter {
    fun isGuideEligible(node: ChatV2Node): Boolean {
        if (node.source != CardKind.Realtime) {
            return false
        }
        val payload = node.payload as? CardPayload.ArtifactPayload ?: return false
        val render = payload.renderModel ?: return false
        // If either the render model or the payload reports Outline, the node is excluded.
        if (render.strategyType == ArtifactKind.Outline || payload.strategyType == ArtifactKind.Outline) {
            return false
        }
        if (render.phase != ArtifactStatus.Finalized) {
            return false
        }
        if (payload.eventKind != CardPayload.EventKind.Final) {
            return false
        }
        return resolveNodeTitle(node).isNotBlank()
    }

    fun resolveNodeTitle(node: ChatV2Node): String {
        val payload = node.payload as? CardPayload.ArtifactPayload ?: return ""
        val render = payload.renderModel
        // Both titles are trimmed and blanks are skipped. For example, a render title of "  " and
        // a payload title of " Deck " give "Deck". If neither is usable, the result is "".
        return listOf(
            render?.title,
            payload.title,
        ).firstNotNullOfOrNull { value ->
            value?.trim()?.takeIf(String::isNotBlank)
        }.orEmpty()
    }
}
