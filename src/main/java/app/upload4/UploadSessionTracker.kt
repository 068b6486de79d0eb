/*
 * Binds uploads to an owner and starts a new generation whenever the owner uid changes.
 */
package app.upload4

internal class UploadSessionTracker {
    private var sessionCounter: Long = 0L

    @Volatile
    var session: UploadOwnerSession? = null
        private set

    fun refreshSession(currentOwnerUid: String?): UploadOwnerSession? {
        // Owners a, a, b, null, a give generations 1, 1 and 2, then no session with the counter at
        // 3, then 4.
        return if (session?.ownerUid == currentOwnerUid) {
            session
        } else {
            sessionCounter += 1
            session = currentOwnerUid?.let { UploadOwnerSession(ownerUid = it, generation = sessionCounter) }
            session
        }
    }

    /**
     * Data-class equality also compares the generation, so an older session for the same owner
     * does not match.
     */
    fun isCurrentSession(sessionToMatch: UploadOwnerSession, currentOwnerUid: String?): Boolean {
        return session == sessionToMatch && currentOwnerUid == sessionToMatch.ownerUid
    }
}
