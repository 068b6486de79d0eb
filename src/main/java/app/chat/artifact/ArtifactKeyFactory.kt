/*
 * Picks one lineage key for an artifact by choosing an ordered list of candidate ids from the
 * artifact kind and finality, then returning the first entry that is neither null nor blank. Each
 * branch of firstValidKey uses its own priority order. Final posters, other posters, PPTs, final
 * file or unknown artifacts and everything else are handled separately. The composite keys from
 * pairKey and posterKey return null unless both of their parts are non-blank, so they are skipped
 * the same way a missing id is.
 */
package app.chat.artifact

internal class ArtifactKeyFactory {
    fun firstValidKey(input: ChatV2ArtifactLineageInput): String? {
        // Branches are tried top to bottom, so the final-poster case must stay above the general
        // poster case or it would never match.
        val keys = when {
            input.strategyType == ArtifactKind.Poster && input.isFinal -> posterKeys(input)
            input.strategyType == ArtifactKind.Poster -> posterFallbackKeys(input)
            input.strategyType == ArtifactKind.Ppt -> pptKeys(input)
            input.isFileLikeKey() -> outlineKeys(input)
            else -> generalKeys(input)
        }
        // Returns null when every candidate is null or blank.
        return keys.firstOrNull { !it.isNullOrBlank() }
    }

    fun pairKey(input: ChatV2ArtifactLineageInput): String? {
        // For example, blockId "b1" and nodeId "n2" give "b1:n2". If either id is blank, the
        // result is null.
        val blockId = input.blockId?.takeIf { it.isNotBlank() } ?: return null
        val nodeId = input.nodeId?.takeIf { it.isNotBlank() } ?: return null
        return "$blockId:$nodeId"
    }

    fun generalKeys(input: ChatV2ArtifactLineageInput): List<String?> = listOf(
        input.existingLineageKey,
        input.agentArtifactId,
        input.artifactOutputId,
        input.artifactId,
        input.editFileId,
        input.pptId,
        input.outlineId,
        input.streamPptId,
        input.streamOutlineId,
        input.posterPageId,
        input.blockId,
        input.nodeId
    )

    /**
     * Only final File or Unknown artifacts match. Non-final ones of these kinds fall through to
     * generalKeys.
     */
    fun ChatV2ArtifactLineageInput.isFileLikeKey(): Boolean =
        isFinal && (strategyType == ArtifactKind.File || strategyType == ArtifactKind.Unknown)

    fun outlineKeys(input: ChatV2ArtifactLineageInput): List<String?> = listOf(
        pairKey(input),
        input.artifactId,
        input.versionId
    )

    fun pptKeys(input: ChatV2ArtifactLineageInput): List<String?> = listOf(
        input.blockId,
        input.existingLineageKey,
        input.artifactOutputId,
        input.artifactId,
        input.editFileId,
        input.pptId,
        input.outlineId,
        input.nodeId
    )

    fun posterKeys(input: ChatV2ArtifactLineageInput): List<String?> = listOf(
        input.agentArtifactId,
        input.artifactOutputId,
        input.posterPageId,
        input.versionId,
        input.nodeId,
        input.existingLineageKey,
        input.blockId
    )

    fun posterFallbackKeys(input: ChatV2ArtifactLineageInput): List<String?> = listOf(
        input.existingLineageKey,
        input.agentArtifactId,
        input.artifactOutputId,
        input.posterPageId,
        posterKey(input, input.blockId),
        posterKey(input, input.nodeId),
        input.nodeId
    )

    /**
     * For example, questionId "q1" and suffix "b1" give "poster:q1:b1".
     */
    fun posterKey(input: ChatV2ArtifactLineageInput, suffix: String?): String? {
        val questionId = input.questionId?.takeIf { it.isNotBlank() } ?: return null
        val key = suffix?.takeIf { it.isNotBlank() } ?: return null
        return "poster:$questionId:$key"
    }
}
