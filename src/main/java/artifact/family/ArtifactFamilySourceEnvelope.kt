/*
 * Bundles what is known about one artifact source: detail level, content phase, render ref, entry
 * context, aggregate content, generation progress and runtime flags. The defaults describe a
 * resolved detail source with final authority and empty content. The derived properties are
 * getters over the nested ref, aggregate and context, so they are recomputed on each read.
 */
package artifact.family

import com.cybetor.core.models.artifact.ArtifactContentPhase
import com.cybetor.core.models.artifact.ArtifactFamilyEntryContext
import com.cybetor.core.models.artifact.ArtifactFamilySoftInterceptPresentation

data class ArtifactFamilySourceEnvelope(
    val sourceKind: ArtifactDetailLevel = ArtifactDetailLevel.Detail,
    val phase: ArtifactContentPhase? = null,
    val ref: ArtifactFamilyRenderRef = ArtifactFamilyRenderRef(),
    val context: ArtifactFamilyEntryContext? = null,
    val softInterceptPresentation: ArtifactFamilySoftInterceptPresentation? = null,
    val aggregate: ArtifactFamilyAggregateContent = ArtifactFamilyAggregateContent(),
    val generationProgress: ArtifactFamilyGenerationProgress = ArtifactFamilyGenerationProgress(),
    val finalFallbackRef: ArtifactFamilyRenderRef? = null,
    val detailResolved: Boolean = true,
    val hasRetainedAggregateContent: Boolean = false,
    val runtimeDownloadStatusKey: String? = null,
    val runtimeActions: Set<Any> = emptySet(),
    val hasFinalAuthority: Boolean = true,
    val previewOnlyAggregate: Boolean = false,
    val contentOmittedReason: String = "",
) {
    /**
     * Only an explicit true counts; a null or false softInterceptHit both give false.
     */
    val isRefReady: Boolean
        get() = ref.softInterceptHit == true

    val isStreaming: Boolean
        get() = phase == ArtifactContentPhase.Streaming

    val aggregateItems: List<*>
        get() = aggregate.codeBlocks

    /**
     * Despite its name, this returns the aggregate's contentText.
     */
    val aggregateTitle: String
        get() = aggregate.contentText

    val aggregateEntries: List<*>
        get() = aggregate.pageHtmls

    /**
     * A non-blank runtime key takes precedence. Otherwise the context's key is used, and a missing
     * context or key gives "". For example, a runtime key of "  " is blank, so the context key is
     * returned.
     */
    fun resolveDownloadStatusKey(): String = runtimeDownloadStatusKey?.takeIf { it.isNotBlank() }
        ?: context?.downloadStatusKey.orEmpty()
}
