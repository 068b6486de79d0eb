package app.projectdetail.sharefeed

/**
 * Loads a shared session's artifacts a page at a time: the first page from a share link, the next
 * ones from the token and the cursor the previous page gave.
 */
interface ShareRemoteSource {
    suspend fun requestShare(shareToken: String, cursor: String): ProjectDetailSharedArtifactsPage

    suspend fun requestShareStatus(shareUrl: String): ProjectDetailSharedArtifactsPage
}
