package app.dramevo

import app.network.LandeMexRuntime

interface LandeMexRepository {

    /**
     * Suspends until the session is acquired or refused; the result says which.
     */
    suspend fun startSession(request: LandeMexSessionAcquireRequest): SessionAcquireResult

    suspend fun deleteSession(request: SessionDeleteRequest): FenceOutcome

    /**
     * May return null, so callers must handle a missing handle.
     */
    fun getTarget(sessionId: String): LandeMexRuntime?
}
