package app.artifact2

/**
 * Defaults describe an unresolved state that is not loading: empty URLs, authStatus 1,
 * hiddenWatermark 0, and no live publish (empty ids, null version).
 */
data class ArtifactWebsitePublishState(
    val sessionId: String,
    val mode: ArtifactWebsitePublishMode,
    val loading: Boolean = false,
    val isRemoteResolved: Boolean = false,
    val publishedUrl: String = "",
    val displayUrl: String = "",
    val subDomain: String = "",
    val authStatus: Int = 1,
    val hiddenWatermark: Int = 0,
    /** fileId of the current live publish. */
    val livePublishFileId: String = "",
    /** versionId of the current live publish. */
    val livePublishVersionId: String = "",
    /** Version number of the current live publish. */
    val livePublishVersion: Int? = null,
    val websiteId: String? = null,
)
