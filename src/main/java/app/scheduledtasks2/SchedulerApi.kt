/*
 * Declares a Retrofit service for the scheduled-task feature. The gateway service handles
 * scheduler jobs: listing, creation, detail, update, deletion, immediate runs, run history and
 * recommended templates. The channels service handles bindings and bots. Each call is a suspend
 * function. Its result is the network layer's ApiResult, imported as NetworkResult so it does not
 * clash with the ApiResult sealed class in this package. That result wraps an ApiResponse envelope
 * around the typed data. The calls share no state and need no particular order.
 */
package app.scheduledtasks2

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult as NetworkResult
import com.altavik.feature.scheduled_tasks.data.ChannelBindingListData
import com.altavik.feature.scheduled_tasks.data.ChannelBotListData
import com.altavik.feature.scheduled_tasks.data.CreationScheduleListData
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateData
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateRequest
import com.altavik.feature.scheduled_tasks.data.SchedulerJobDetailData
import com.altavik.feature.scheduled_tasks.data.SchedulerRunNowData
import com.altavik.feature.scheduled_tasks.data.SchedulerRunsData

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

import kotlinx.serialization.json.JsonObject

/**
 * Every path begins with a slash, so Retrofit resolves it from the host root of the base URL and
 * drops any path segment the base URL carries. Job listing pages by page and page_size, while run
 * history uses offset and limit, so the two paging schemes must not be mixed. Create and update
 * send a raw JsonObject body, and update is a POST to the same job path that detail and delete
 * use. Update and delete expect no data, typed Unit?. Omitting the template request body sends a
 * default ScheduleRecTemplateRequest().
 */
interface SchedulerApi {

    // ═══════════════════════════════════════════════════════════
    // Scheduler API — Gateway Service
    // ═══════════════════════════════════════════════════════════

    /** List scheduler jobs with pagination */
    @GET("/gateway/api/v1/schedulers")
    suspend fun listSchedulers(
        @Query("page") page: Int,
        @Query("page_size") pageSize: Int,
    ): NetworkResult<ApiResponse<CreationScheduleListData>>

    /** Create a scheduled job */
    @POST("/gateway/api/v1/schedulers")
    suspend fun createScheduler(
        @Body body: JsonObject,
    ): NetworkResult<ApiResponse<SchedulerJobDetailData>>

    /** Get scheduler job detail */
    @GET("/gateway/api/v1/schedulers/{job_id}")
    suspend fun getSchedulerJobDetail(
        @Path("job_id") jobId: String,
    ): NetworkResult<ApiResponse<SchedulerJobDetailData>>

    /** Update a scheduler job */
    @POST("/gateway/api/v1/schedulers/{job_id}")
    suspend fun updateScheduler(
        @Path("job_id") jobId: String,
        @Body body: JsonObject,
    ): NetworkResult<ApiResponse<Unit?>>

    /** Delete a scheduler job */
    @DELETE("/gateway/api/v1/schedulers/{job_id}")
    suspend fun deleteScheduler(
        @Path("job_id") jobId: String,
    ): NetworkResult<ApiResponse<Unit?>>

    /** Run a scheduler job immediately */
    @POST("/gateway/api/v1/schedulers/{job_id}/run-now")
    suspend fun runSchedulerNow(
        @Path("job_id") jobId: String,
    ): NetworkResult<ApiResponse<SchedulerRunNowData>>

    /** List scheduler task-run history */
    @GET("/gateway/api/v1/schedulers/runs")
    suspend fun listSchedulerRuns(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
    ): NetworkResult<ApiResponse<SchedulerRunsData>>

    /** Fetch recommended schedule templates */
    @POST("/gateway/api/v1/schedulers/rec_template")
    suspend fun getRecTemplates(
        @Body body: ScheduleRecTemplateRequest = ScheduleRecTemplateRequest(),
    ): NetworkResult<ApiResponse<ScheduleRecTemplateData>>

    // ═══════════════════════════════════════════════════════════
    // Channel Bindings API — Channels Service
    // ═══════════════════════════════════════════════════════════

    /** List channel bindings filtered by channel_type */
    @GET("/channels/api/v1/bindings")
    suspend fun listChannelBindings(
        @Query("channel_type") channelType: String,
    ): NetworkResult<ApiResponse<ChannelBindingListData>>

    // ═══════════════════════════════════════════════════════════
    // Channel Bots API — Channels Service
    // ═══════════════════════════════════════════════════════════

    /** List channel bots */
    @GET("/channels/api/v1/bots")
    suspend fun listChannelBots(): NetworkResult<ApiResponse<ChannelBotListData>>
}
