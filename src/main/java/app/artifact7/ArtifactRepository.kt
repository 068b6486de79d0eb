package app.artifact7

import kotlinx.serialization.json.JsonObject

/** Reads an artifact's file detail, or a version's, as the server's JSON object. */
interface ArtifactRepository {
    suspend fun getArtifactFileDetail(targetId: String): JsonObject

    suspend fun fetchVersionDetail(request: ArtifactVersionDetailRequest): JsonObject
}
