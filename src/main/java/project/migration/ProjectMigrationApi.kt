/*
 * Retrofit endpoints for the legacy project migration flow: one reads the banner state for a
 * source session, and one starts the migration. Both wrap their payload in ApiResponse inside
 * ApiResult, which ProjectMigrationRepository unwraps.
 */
package project.migration

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.feature.project_detail.chatv2.migration.ProjectMigrationBannerState
import com.altavik.feature.project_detail.chatv2.migration.ProjectMigrationStartRequest
import com.altavik.feature.project_detail.chatv2.migration.ProjectMigrationStartResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ProjectMigrationApi {
    /**
     * The session id is sent as the source_session_id query parameter.
     */
    @GET("/gateway/api/v1/legacy-migration/banner-state")
    suspend fun getBannerState(
        @Query("source_session_id") sourceSessionId: String,
    ): ApiResult<ApiResponse<ProjectMigrationBannerState>>

    /**
     * The request object is sent as the JSON body.
     */
    @POST("/gateway/api/v1/legacy-project-migrations/start")
    suspend fun startMigration(
        @Body request: ProjectMigrationStartRequest,
    ): ApiResult<ApiResponse<ProjectMigrationStartResponse>>
}
