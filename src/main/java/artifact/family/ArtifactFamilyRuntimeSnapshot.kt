/*
 * Holds a family-level view of a runtime artifact snapshot: phase, file metadata, URLs, text,
 * per-page URLs and HTML, code blocks, page counts and several content flags, all built by
 * ArtifactFamilySnapshotMapper.
 */
package artifact.family

import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactServerInfo
import com.cybetor.core.models.artifact.ArtifactRuntimeCodeBlock

/**
 * When built by the mapper, downloadStatusKey is either null or a trimmed, non-blank string, and
 * contentOmittedReason is always trimmed.
 */
data class ArtifactFamilyRuntimeSnapshot(
    val serverInfo: ArtifactServerInfo?,
    val phase: ArtifactContentPhase,
    val fileType: String,
    val businessType: String,
    val title: String,
    val fileUrl: String,
    val previewUrl: String,
    val pdfUrl: String,
    val downloadUrl: String,
    val zipUrl: String,
    val contentText: String,
    val pageUrls: List<String>,
    val pageHtmls: List<String>,
    val codeBlocks: List<ArtifactRuntimeCodeBlock>,
    val expectedPageCount: Int?,
    val failedPageCount: Int?,
    val finalArtifactReceived: Boolean,
    val softInterceptHit: Boolean,
    val versionId: String,
    val downloadStatusKey: String?,
    val actions: Set<String>,
    val hasRetainedAggregateContent: Boolean,
    val hasAuthoritativeFinalPayload: Boolean,
    val previewOnlyAggregate: Boolean,
    val contentOmittedReason: String,
)
