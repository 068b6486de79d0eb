/*
 * Declares the Retrofit endpoints for artifact export, watermarking, file-type listing, a slides
 * export task and content risk checks. ArtifactApiFactory turns this interface into a working
 * client with retrofit.create. Every call is a suspend POST that sends one body object and gets
 * back an ApiResult wrapping an ApiResponse. Long-running work is split into start and check
 * pairs: createExport then queryExportTask, which both return ArtifactExportTask, and the slides
 * task then its status query.
 */
package app.artifact7

import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.artifact.internal.data.ArtifactExportBody
import com.altavik.shared.artifact.internal.data.ArtifactExportFileTypes
import com.altavik.shared.artifact.internal.data.ArtifactExportTask
import com.altavik.shared.artifact.internal.data.ArtifactExportTaskQueryBody
import com.altavik.shared.artifact.internal.data.ArtifactExportTypeListBody
import com.altavik.shared.artifact.internal.data.ArtifactGoogleSlidesExportBody
import com.altavik.shared.artifact.internal.data.ArtifactGoogleSlidesExportStatus
import com.altavik.shared.artifact.internal.data.ArtifactGoogleSlidesExportStatusBody
import com.altavik.shared.artifact.internal.data.ArtifactGoogleSlidesExportTask
import com.altavik.shared.artifact.internal.data.ArtifactVideoAgentAsyncRiskResultResponse
import com.altavik.shared.artifact.internal.data.ArtifactVideoAgentAsyncRiskSubmitResponse
import com.altavik.shared.artifact.internal.data.ArtifactVideoAgentAudioBody
import com.altavik.shared.artifact.internal.data.ArtifactVideoAgentImageRiskBody
import com.altavik.shared.artifact.internal.data.ArtifactVideoAgentImageRiskCheckResponse
import com.altavik.shared.artifact.internal.data.ArtifactVideoAgentRiskResultBody
import com.altavik.shared.artifact.internal.data.ArtifactVideoAgentUrlBody
import com.altavik.shared.artifact.internal.data.ArtifactWatermarkBody
import com.altavik.shared.artifact.internal.data.ArtifactWatermarkResult
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Each path starts with a slash, so Retrofit keeps only the host of the base URL. For a base URL
 * ending in /v2/, createExport goes to /tool/generate/export, not /v2/tool/generate/export.
 */
internal interface ArtifactExportApi {
    @POST("/tool/generate/export")
    suspend fun createExport(@Body body: ArtifactExportBody): ApiResult<ApiResponse<ArtifactExportTask>>

    @POST("/tool/generate/export/task")
    suspend fun queryExportTask(@Body body: ArtifactExportTaskQueryBody): ApiResult<ApiResponse<ArtifactExportTask>>

    @POST("/tool/generate/export/watermark")
    suspend fun addWatermark(@Body body: ArtifactWatermarkBody): ApiResult<ApiResponse<ArtifactWatermarkResult>>

    @POST("/tool/generate/export/file_type/list")
    suspend fun listExportFileTypes(
        @Body body: ArtifactExportTypeListBody
    ): ApiResult<ApiResponse<ArtifactExportFileTypes>>

    @POST("/chat/tool/export/task")
    suspend fun createGoogleSlidesExportTask(
        @Body body: ArtifactGoogleSlidesExportBody
    ): ApiResult<ApiResponse<ArtifactGoogleSlidesExportTask>>

    @POST("/chat/tool/export/status")
    suspend fun queryGoogleSlidesExportStatus(
        @Body body: ArtifactGoogleSlidesExportStatusBody
    ): ApiResult<ApiResponse<ArtifactGoogleSlidesExportStatus>>

    /**
     * Image checks answer in a single call. Video and audio are submitted first and then checked,
     * and they share both the submit response type and the result body type.
     */
    @POST("/gateway/api/v1/secure/check_image_cn")
    suspend fun checkImageRisk(
        @Body body: ArtifactVideoAgentImageRiskBody
    ): ApiResult<ApiResponse<ArtifactVideoAgentImageRiskCheckResponse>>

    @POST("/gateway/api/v1/secure/check_video_cn")
    suspend fun submitVideoRiskCheck(
        @Body body: ArtifactVideoAgentUrlBody
    ): ApiResult<ApiResponse<ArtifactVideoAgentAsyncRiskSubmitResponse>>

    /**
     * Video and audio result checks take the same ArtifactVideoAgentRiskResultBody, so only the
     * chosen method decides which endpoint is asked.
     */
    @POST("/gateway/api/v1/secure/check_video_result_cn")
    suspend fun checkVideoResult(
        @Body body: ArtifactVideoAgentRiskResultBody
    ): ApiResult<ApiResponse<ArtifactVideoAgentAsyncRiskResultResponse>>

    @POST("/gateway/api/v1/secure/check_audio_cn")
    suspend fun submitAudioRiskCheck(
        @Body body: ArtifactVideoAgentAudioBody
    ): ApiResult<ApiResponse<ArtifactVideoAgentAsyncRiskSubmitResponse>>

    @POST("/gateway/api/v1/secure/check_audio_result_cn")
    suspend fun checkAudioResult(
        @Body body: ArtifactVideoAgentRiskResultBody
    ): ApiResult<ApiResponse<ArtifactVideoAgentAsyncRiskResultResponse>>
}
