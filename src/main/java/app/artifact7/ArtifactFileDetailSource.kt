package app.artifact7

import com.altavik.shared.artifact.internal.data.ChatV2ArtifactFileDetailDto

/** Fetches the file detail of an artifact or version id. */
interface ArtifactFileDetailSource {
    suspend fun fetchFileDetail(targetId: String): ChatV2ArtifactFileDetailDto
}
