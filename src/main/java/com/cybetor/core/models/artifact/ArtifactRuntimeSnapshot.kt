/*
 * Holds an immutable snapshot of one artifact's runtime state. Only the ref is required and every
 * other field has a default, so a snapshot can start from the ref alone and then be advanced with
 * copy.
 */
package com.cybetor.core.models.artifact

import kotlinx.serialization.Serializable

/**
 * Marked for both kotlinx serialization and java.io.Serializable, so every nested type here (the
 * ref, server info, phase and code blocks) must support both; Java serialization throws
 * NotSerializableException if any non-null nested value does not.
 */
@Serializable
data class ArtifactRuntimeSnapshot(
    val ref: ArtifactRuntimeRef,
    val serverInfo: ArtifactServerInfo? = null,
    val phase: ArtifactContentPhase = ArtifactContentPhase.Streaming,
    val streaming: Boolean = false,
    val finalized: Boolean = false,
    val fileType: String = "",
    val businessType: String = "",
    val title: String = "",
    val fileUrl: String = "",
    val previewUrl: String = "",
    val pdfUrl: String = "",
    val downloadUrl: String = "",
    val zipUrl: String = "",
    val contentText: String = "",
    val pageUrls: List<String> = emptyList(),
    val pageHtmls: List<String> = emptyList(),
    val codeBlocks: List<ArtifactRuntimeCodeBlock> = emptyList(),
    val expectedPageCount: Int? = null,
    val failedPageCount: Int? = null,
    val finalArtifactReceived: Boolean = false,
    val softInterceptHit: Boolean = false,
    val versionId: String = "",
    val downloadStatusKey: String = "",
    val actions: Set<String> = emptySet(),
    val hasRetainedAggregateContent: Boolean = false,
    val hasAuthoritativeFinalPayload: Boolean = false,
    val previewOnlyAggregate: Boolean = false,
    val contentOmittedReason: String = "",
) : java.io.Serializable
