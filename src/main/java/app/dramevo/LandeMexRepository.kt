package app.dramevo

import app.network.LandeMexRuntime

interface LandeMexRepository {
    suspend fun startSession(request: LandeMexSessionAcquireRequest): SessionAcquireResult

    suspend fun deleteSession(request: SessionDeleteRequest): FenceOutcome

    /**
     * May return null, so callers must handle a missing runtime.
     */
    fun getTarget(sessionId: String): LandeMexRuntime?
}
