/*
 * Fetches one artifact file detail and turns the layered network result into either the DTO or an
 * exception. fetchFileDetail trims and checks the id, calls ArtifactFileApi.fetchFile, and passes
 * the ApiResult to parseFileDetail. parseFileDetail checks the transport result first and the
 * server envelope second. Server and API errors become ArtifactStateException with a code, while
 * network and unexpected failures become IllegalStateException.
 */
package app.artifact7

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.artifact.internal.data.ChatV2ArtifactFileDetailDto

class ArtifactFileDetailRepository internal constructor(
    private val api: ArtifactFileApi,
) : ArtifactFileDetailSource {

    override suspend fun fetchFileDetail(targetId: String): ChatV2ArtifactFileDetailDto {
        val id = targetId.trim()
        // Because the id is trimmed first, an id such as "   " fails here with
        // IllegalArgumentException and no request is sent.
        require(id.isNotEmpty()) { "chatv2 artifact file detail target id is blank" }

        // The method never returns null; every failure path in parseFileDetail throws.
        return parseFileDetail(api.fetchFile(id))
    }

    private fun parseFileDetail(
        result: ApiResult<ApiResponse<ChatV2ArtifactFileDetailDto>>,
    ): ChatV2ArtifactFileDetailDto {
        return when (result) {
            is ApiResult.Success<ApiResponse<ChatV2ArtifactFileDetailDto>> -> {
                val response = result.data
                // A successful transport can still carry a failed envelope; its errorMessage is
                // used, or "code=<code>" when that is null.
                if (response.isSuccess) {
                    // A successful envelope with null data is raised as an error, not returned as
                    // null.
                    response.data
                        ?: throw ArtifactStateException(response.code, "get_chatv2_artifact_file_detail data empty")
                } else {
                    throw ArtifactStateException(
                        response.code,
                        response.errorMessage ?: "get_chatv2_artifact_file_detail code=${response.code}",
                    )
                }
            }

            is ApiResult.ApiError -> throw ArtifactStateException(
                result.code,
                result.message ?: "get_chatv2_artifact_file_detail http=${result.httpCode}",
            )

            is ApiResult.NetworkError -> throw IllegalStateException(
                "get_chatv2_artifact_file_detail network: ${result.exception.message.orEmpty()}",
            )

            is ApiResult.UnexpectedError -> throw IllegalStateException(
                "get_chatv2_artifact_file_detail unexpected: ${result.throwable.message.orEmpty()}",
            )
        }
    }

    companion object
}
