/*
 * Holds one artifact's render state as an immutable value: two required keys, a kind and a status,
 * with every other field defaulting to null, false or empty. Callers build new states with copy().
 * Two getters derive flags from the stored fields.
 */
package app.chat.artifact

/**
 * Being a data class, equality and hashCode cover every constructor field, including the lists and
 * the action set.
 */
data class ChatV2ArtifactRenderModel(
    val strategyType: ArtifactKind,
    val lineageKey: String,
    val renderKey: String,
    val phase: ArtifactStatus,
    val title: String? = null,
    val statusText: String? = null,
    val fileName: String? = null,
    val fileType: String? = null,
    val mimeType: String? = null,
    val businessType: String? = null,
    val serverKind: String? = null,
    val viewType: String? = null,
    val artifactId: String? = null,
    val websiteId: String? = null,
    val agentArtifactId: String? = null,
    val editFileId: String? = null,
    val version: String? = null,
    val versionId: String? = null,
    val previewUrl: String? = null,
    val fileUrl: String? = null,
    val pdfUrl: String? = null,
    val zipUrl: String? = null,
    val downloadUrl: String? = null,
    val contentText: String? = null,
    val summaryText: String? = null,
    val outlineId: String? = null,
    val pptId: String? = null,
    val imageLlmModel: String? = null,
    val pageCount: Int? = null,
    val expectedPageCount: Int? = null,
    val failedPageCount: Int? = null,
    val finalArtifactReceived: Boolean = false,
    val width: Int? = null,
    val height: Int? = null,
    val sizeBytes: Long? = null,
    val urls: List<ChatV2ArtifactRenderUrl> = emptyList(),
    val pages: List<ChatV2ArtifactRenderPage> = emptyList(),
    val outlineSections: List<ChatV2ArtifactOutlineSection> = emptyList(),
    val posterPages: List<ChatV2PosterArtifactPage> = emptyList(),
    val actions: Set<ActionType> = emptySet(),
    val softInterceptHit: Boolean = false,
    val artifactMeta: String? = null,
    val extra: String? = null,
    val deliveryStatus: String? = null,
    val usedNanoBanana: Boolean = false,
    val hasRetainedAggregateContent: Boolean = false
) {
    // All three conditions must hold. A soft-intercept hit on a qualifying kind still returns
    // false once hasWebsiteUrl matches any of the six descriptive fields.
    val isSoftInterceptable: Boolean
        get() = softInterceptHit &&
            strategyType.isSoftInterceptKind &&
            !hasWebsiteUrl(mimeType, fileType, fileName, viewType, businessType, serverKind)

    // Needs an exact, case-sensitive "gen_ppt" match, so a null fileType yields false.
    val isNanoBananaPpt: Boolean
        get() = fileType == "gen_ppt" && usedNanoBanana

    companion object
}
