package app.artifact6

import app.artifact7.ArtifactExportRepository

class AsyncRiskPairFetchB(
    val exportRepository: ArtifactExportRepository,
) {
    suspend fun startWith(requestId: String): Pair<Boolean, Boolean> {
        val response = exportRepository.queryVideoAgentAudioRisk(requestId)
        // Same pair order as the request variant, but built from queryVideoAgentAudioRisk instead.
        return response.isHit to response.isResultEmpty
    }
}
