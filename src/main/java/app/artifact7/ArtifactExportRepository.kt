/*
 * Suspending calls behind artifact export and risk checks. A file export or Google Slides export
 * either returns its result at once or yields a task id that the matching query method is polled
 * with. Video and audio risk follow the same submit-then-query pattern using a sign id, while
 * image risk, the watermark and the format list are single calls.
 */
package app.artifact7

import com.altavik.shared.artifact.internal.data.ArtifactExportFileTypes
import com.altavik.shared.artifact.internal.data.ArtifactExportTask
import com.altavik.shared.artifact.internal.data.ArtifactGoogleSlidesExportStatus
import com.altavik.shared.artifact.internal.data.ArtifactGoogleSlidesExportTask
import com.altavik.shared.artifact.internal.data.ArtifactVideoAgentAsyncRiskResultResponse
import com.altavik.shared.artifact.internal.data.ArtifactVideoAgentAsyncRiskSubmitResponse
import com.altavik.shared.artifact.internal.data.ArtifactVideoAgentImageRiskCheckResponse
import com.altavik.shared.artifact.internal.data.ArtifactWatermarkResult

/** Artifact export, watermark and video-agent risk calls (ArtifactExportRepositoryImpl serves them over the network). */
interface ArtifactExportRepository {
    /**
     * ArtifactDownloadService uses the returned task's url when it is already set; otherwise it
     * polls queryExportTask with the task's id.
     */
    suspend fun exportFile(request: ArtifactExportRequest): ArtifactExportTask
    suspend fun getExportWatermark(request: ArtifactWatermarkRequest): ArtifactWatermarkResult
    suspend fun queryExportTask(taskId: String): ArtifactExportTask
    suspend fun getExportFileTypeList(request: ArtifactExportTypeListRequest): ArtifactExportFileTypes
    suspend fun exportGoogleSlides(request: ArtifactGoogleSlidesExportRequest): ArtifactGoogleSlidesExportTask
    /**
     * Polled with the task id from exportGoogleSlides until it reports success with a url, or
     * reports failure.
     */
    suspend fun queryGoogleSlidesExportStatus(taskId: String): ArtifactGoogleSlidesExportStatus
    suspend fun checkVideoAgentImageRisk(urls: String): ArtifactVideoAgentImageRiskCheckResponse
    suspend fun submitVideoAgentVideoRisk(videoUrl: String): ArtifactVideoAgentAsyncRiskSubmitResponse
    suspend fun queryVideoAgentVideoRisk(signId: String): ArtifactVideoAgentAsyncRiskResultResponse
    suspend fun submitVideoAgentAudioRisk(audioUrl: String): ArtifactVideoAgentAsyncRiskSubmitResponse
    suspend fun queryVideoAgentAudioRisk(signId: String): ArtifactVideoAgentAsyncRiskResultResponse
}
