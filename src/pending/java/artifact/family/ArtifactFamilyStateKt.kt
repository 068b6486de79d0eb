/*
 * Compares and fingerprints child artifact sources per family. isSameState counts two sources as
 * equal only when both are Ppt detail sources with matching key fields. fingerprint hashes a
 * family-specific field list into a short hex string.
 */
package artifact.family

internal fun isSameState(
    a: ArtifactChildSource,
    b: ArtifactChildSource,
    family: ArtifactFamily,
): Boolean = isSameStateFor(a, b, family)

internal fun fingerprint(
    state: ArtifactChildSource,
    family: ArtifactFamily,
): String = computeFingerprint(state, family)

private fun isSameStateFor(
    a: ArtifactChildSource,
    b: ArtifactChildSource,
    family: ArtifactFamily,
): Boolean {
    // Every other family returns false even when all fields match.
    if (family != ArtifactFamily.Ppt) return false
    // Both sides must be Detail sources; a mismatch on either side gives false.
    if (a.sourceKind != ArtifactDetailLevel.Detail || b.sourceKind != ArtifactDetailLevel.Detail) return false
    // Lists compare element by element with equals, so every key field must match.
    return a.getStateKeyFields() == b.getStateKeyFields()
}

/**
 * The list hash is read as unsigned, so a hashCode of -1 becomes 4294967295 and prints as
 * ffffffff; equal field lists always give equal strings.
 */
private fun computeFingerprint(
    state: ArtifactChildSource,
    family: ArtifactFamily,
): String {
    // Each family picks the fields whose change should alter the fingerprint; fields left out
    // never affect it.
    val fields = when (family) {
        // Streaming blocks are reduced to id, language, page number and code, so other block
        // properties leave the hash unchanged, here and for Document.
        ArtifactFamily.Ppt ->
            listOf(
                state.phase,
                state.ref.title,
                state.ref.slides,
                state.aggregate.pendingSlides,
                state.aggregate.diagnostics,
                state.aggregate.streamingBlocks.map { listOf(it.id, it.language, it.pageNum, it.code) },
                state.generationProgress,
                state.hasRetainedAggregateContent,
            )
        ArtifactFamily.Website ->
            listOf(
                state.phase,
                state.ref.content,
                state.ref.diagnostics,
                state.ref.url,
                state.ref.html,
            )
        ArtifactFamily.Document ->
            listOf(
                state.phase,
                state.ref.title,
                state.ref.slug,
                state.ref.mdx,
                state.ref.url,
                state.ref.html,
                state.ref.content,
                state.aggregate.streamingCode,
                state.aggregate.diagnostics,
                state.aggregate.streamingBlocks.map { listOf(it.id, it.language, it.pageNum, it.code) },
                state.hasRetainedAggregateContent,
                state.contentOmittedReason,
            )
        // Generic hashes ref as a whole, so any field of ref that feeds its hashCode counts.
        ArtifactFamily.Generic ->
            listOf(
                state.phase,
                state.ref,
            )
    }
    // Unsigned hex of the list's hash code
    return fields.hashCode().toUInt().toString(16)
}

/**
 * Takes the whole aggregate rather than selected parts of it, unlike computeFingerprint.
 */
private fun ArtifactChildSource.getStateKeyFields(): List<Any?> = listOf(
    sourceKind,
    phase,
    context,
    softInterceptPresentation,
    aggregate,
    generationProgress,
    hasRetainedAggregateContent,
    ref.path,
    ref.title,
    ref.slug,
    ref.mdx,
    ref.dsl,
    ref.slot,
    ref.url,
    ref.html,
    ref.content,
    ref.slides,
    ref.diagnostics,
    ref.metadata,
)
