/*
 * Fetches artifact file and version details as raw JSON objects. Both public methods build the
 * request, call ArtifactVersionApi, and pass the result with an operation label to
 * parseVersionDetail. parseVersionDetail starts every error message with that label. A successful
 * envelope must hold a JSON object; otherwise it throws, just as it does for the other failures.
 */
package app.artifact7

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.artifact.internal.data.ArtifactVersionDetailBody
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonElement

class ArtifactVersionRepository internal constructor(
    private val api: ArtifactVersionApi,
) : ArtifactRepository {

    override suspend fun getArtifactFileDetail(targetId: String): JsonObject {
        val id = targetId.trim()
        // An id of only whitespace fails require with IllegalArgumentException before any call.
        require(id.isNotEmpty()) { "artifact file detail target id is blank" }
        return parseVersionDetail(
            result = api.fetchFile(id),
            message = "get_artifact_file_detail",
        )
    }

    override suspend fun fetchVersionDetail(request: ArtifactVersionDetailRequest): JsonObject {
        // Blank request fields are passed as null rather than as blank strings; for example,
        // versionId "  " becomes null while the other fields keep their values.
        val body = ArtifactVersionDetailBody(
            artifactId = request.artifactId.takeIf { it.isNotBlank() },
            outputId = request.outputId.takeIf { it.isNotBlank() },
            outputType = request.outputType.takeIf { it.isNotBlank() },
            versionId = request.versionId.takeIf { it.isNotBlank() },
        )
        // isShare picks the share endpoint, and both responses are parsed the same way under one
        // label.
        return parseVersionDetail(
            result = if (request.isShare) api.fetchSharedVersionDetail(body) else api.fetchVersionDetail(body),
            message = "get_artifact_version_detail",
        )
    }

    private fun parseVersionDetail(
        result: ApiResult<ApiResponse<JsonElement>>,
        message: String,
    ): JsonObject {
        return when (result) {
            is ApiResult.Success<ApiResponse<JsonElement>> -> {
                val response = result.data
                if (response.isSuccess) {
                    // Data that is null or not an JsonObject is reported as "data empty", with the
                    // response code.
                    response.data as? JsonObject
                        ?: throw ArtifactStateException(response.code, "$message data empty")
                } else {
                    // A failed envelope reports its errorMessage, or "<label> code=<code>" when
                    // that is null.
                    throw ArtifactStateException(
                        response.code,
                        response.errorMessage ?: "$message code=${response.code}",
                    )
                }
            }

            is ApiResult.ApiError -> throw ArtifactStateException(
                result.code,
                result.message ?: "$message http=${result.httpCode}",
            )

            is ApiResult.NetworkError -> throw IllegalStateException(
                "$message network: ${result.exception.message.orEmpty()}",
            )

            is ApiResult.UnexpectedError -> throw IllegalStateException(
                "$message unexpected: ${result.throwable.message.orEmpty()}",
            )
        }
    }
}
