/*
 * Bundles an existing lineage key, the many candidate identifiers an artifact may carry, its kind
 * and a finality flag into one immutable value; every identifier may be null.
 */
package app.chat.artifact

data class ChatV2ArtifactLineageInput(
    val existingLineageKey: String?,
    val questionId: String?,
    val agentArtifactId: String?,
    val artifactOutputId: String?,
    val artifactId: String?,
    val versionId: String?,
    val editFileId: String?,
    val pptId: String?,
    val outlineId: String?,
    val streamPptId: String?,
    val streamOutlineId: String?,
    val posterPageId: String?,
    val blockId: String?,
    val nodeId: String?,
    val strategyType: ArtifactKind,
    val isFinal: Boolean,
)
