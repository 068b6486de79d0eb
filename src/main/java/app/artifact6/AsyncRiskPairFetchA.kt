/*
 * Asks the export repository for a request's video risk result and reduces it to two flags.
 */
package app.artifact6

import app.artifact7.ArtifactExportRepository

class AsyncRiskPairFetchA(
    val exportRepository: ArtifactExportRepository,
) {
    suspend fun startWith(requestId: String): Pair<Boolean, Boolean> {
        val response = exportRepository.queryVideoAgentVideoRisk(requestId)
        // first is isHit, second is isResultEmpty.
        return response.isHit to response.isResultEmpty
    }
}
