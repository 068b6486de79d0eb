package app.projectdetail.sharefeed

/**
 * Loads a shared session and all its messages from a share link.
 */
interface ShareTokenSource {
    suspend fun fetchToken(shareUrl: String): ProjectDetailSharedSessionLoaded
}
