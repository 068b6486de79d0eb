package chat.aggregator

import app.chat.artifact.ArtifactKind
import app.chat3.ChatV2CardPayload

/**
 * Compares two payloads for compatibility.
 *
 * Only artifact payloads carrying a Ppt artifact are checked via `agentArtifactId`.
 * Non-Ppt payloads are always considered compatible.
 */
object PayloadComparator {
    /**
     * Extracts a comparable content string for a [ChatV2CardPayload.Artifact].
     *
     * Priority order:
     * 1. `streamPayload.agentArtifactId`
     * 2. `finalPayload.agentArtifactId`
     * 3. `renderModel.agentArtifactId`
     *
     * Returns `null` when no non-blank identifier is available.
     */
    fun extractContent(payload: ChatV2CardPayload.Artifact): String? {
        // Blank ids are skipped so that a later slot can supply the identifier.
        val value = payload.streamPayload?.agentArtifactId?.takeUnless { it.isBlank() }
            ?: payload.finalPayload?.agentArtifactId?.takeUnless { it.isBlank() }
            ?: payload.renderModel?.agentArtifactId
        return value?.takeUnless { it.isBlank() }
    }

    /**
     * Whether two payloads are compatible (safe to merge).
     *
     * For [ChatV2CardPayload.Artifact] payloads where both sides carry
     * `strategyType == Ppt` in any slot, they are incompatible when both
     * sides have a non-null but different `agentArtifactId`.
     *
     * Non-`Artifact` payloads are always compatible.
     */
    fun isCompatible(left: ChatV2CardPayload, right: ChatV2CardPayload): Boolean {
        if (left !is ChatV2CardPayload.Artifact || right !is ChatV2CardPayload.Artifact) return true
        // Both sides must carry Ppt somewhere; if either has none, the ids are never compared.
        if (!hasValidKind(left) || !hasValidKind(right)) return true
        val leftContent = extractContent(left)
        val rightContent = extractContent(right)
        // A missing id on either side never blocks a merge: "a" with null is compatible, "a" with
        // "b" is not.
        if (leftContent == null || rightContent == null) return true
        return leftContent == rightContent
    }

    /** True when the payload carries a Ppt artifact in any slot. */
    private fun hasValidKind(p: ChatV2CardPayload.Artifact): Boolean =
        p.kind == ArtifactKind.Ppt ||
            p.renderModel?.strategyType == ArtifactKind.Ppt ||
            p.finalPayload?.strategyType == ArtifactKind.Ppt ||
            p.streamPayload?.strategyType == ArtifactKind.Ppt
}
