/*
 * Gives callers plain migration payloads or exceptions instead of result wrappers. Every API call
 * goes through unwrapResponse, which returns the data only when both transport and server report
 * success. API errors and server-flagged failures become ProjectMigrationException, while network
 * and unexpected errors rethrow their original throwable.
 */
package project.migration

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.project_detail.chatv2.migration.ProjectMigrationBannerState
import com.altavik.feature.project_detail.chatv2.migration.ProjectMigrationStartRequest
import com.altavik.feature.project_detail.chatv2.migration.ProjectMigrationStartResponse

class ProjectMigrationRepository(
    private val api: ProjectMigrationApi,
) {
    suspend fun getBannerState(sourceSessionId: String): ProjectMigrationBannerState {
        return api.getBannerState(sourceSessionId)
            .unwrapResponse()
    }

    /**
     * forceMigrateArtifacts is sent as the request's migrateWebsite field.
     */
    suspend fun startMigration(sourceSessionId: String, forceMigrateArtifacts: Boolean): ProjectMigrationStartResponse {
        return api.startMigration(
            ProjectMigrationStartRequest(
                sourceSessionId = sourceSessionId,
                migrateWebsite = forceMigrateArtifacts,
            )
        ).unwrapResponse()
    }

    fun <T> ApiResult<ApiResponse<T>>.unwrapResponse(): T {
        return when (val result = this) {
            is ApiResult.Success -> {
                val response = result.data
                // A transport-level success can still carry a server failure flag, so the flag is
                // checked before data is read.
                if (!response.isSuccess) {
                    throw ProjectMigrationException(response.errorMessage ?: "")
                }
                // A successful response with null data is treated as a failure too.
                response.data ?: throw ProjectMigrationException("")
            }

            is ApiResult.ApiError -> {
                throw ProjectMigrationException(result.message ?: "")
            }

            is ApiResult.NetworkError -> throw result.exception
            is ApiResult.UnexpectedError -> throw result.throwable
        }
    }
}
