/*
 * Wraps a remote export and content-risk API behind the ArtifactExportRepository contract: each
 * public method turns its input into a request body, logs a one-line key=value summary, calls the
 * matching ArtifactExportApi endpoint, and passes the result to unwrapResponse. That helper is the
 * single point where transport and business outcomes become either the payload or an exception, so
 * every method shares the same failure behaviour. Export, Google Slides export and the video and
 * audio risk checks are two-step flows: one call returns an identifier (taskId or signId) and a
 * later query call takes it back. The class holds no state besides the injected api, and all
 * logging goes through LogRegistry.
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
import app.artifact6.ArtifactLogFormatter
import app.landemex.LogRegistry

/**
 * Each method runs a single request with no retries or caching, so callers own any polling of task
 * status.
 */
internal class ArtifactExportRepositoryImpl(
    private val api: ArtifactExportApi,
) : ArtifactExportRepository {

    override suspend fun exportFile(
        request: ArtifactExportRequest,
    ): ArtifactExportTask {
        val body = request.toExportBody()
        logDebug { "event=artifact_export_api_request action=export_file ${body.describe()}" }
        // The returned task carries the taskId that queryExportTask later takes, and
        // describeResult logs both download URL fields for it.
        return unwrapResponse(api.createExport(body), "export_file") as ArtifactExportTask
    }

    override suspend fun getExportWatermark(
        request: ArtifactWatermarkRequest,
    ): ArtifactWatermarkResult {
        // Watermark requests map field for field, with no blank-to-null step like the export body
        // has.
        val body = request.toWatermarkBody()
        logDebug { "event=artifact_export_api_request action=get_export_watermark ${body.describe()}" }
        return unwrapResponse(
            api.addWatermark(
                body,
            ),
            "get_export_watermark",
        ) as ArtifactWatermarkResult
    }

    override suspend fun queryExportTask(
        taskId: String,
    ): ArtifactExportTask {
        // The taskId is sent unchanged, so an empty or unknown id reaches the server, and any
        // rejection surfaces as the ArtifactStateException thrown by unwrapResponse.
        val body = ArtifactExportTaskQueryBody(taskId = taskId)
        logDebug { "event=artifact_export_api_request action=query_export_task taskId=${body.taskId}" }
        return unwrapResponse(
            api.queryExportTask(
                body,
            ),
            "query_export_task",
        ) as ArtifactExportTask
    }

    override suspend fun getExportFileTypeList(
        request: ArtifactExportTypeListRequest,
    ): ArtifactExportFileTypes {
        // Blank artifactId is turned into null inside toTypeListBody, not here.
        val body = request.toTypeListBody()
        logDebug { "event=artifact_export_api_request action=get_export_file_type_list ${body.describe()}" }
        return unwrapResponse(api.listExportFileTypes(body), "get_export_file_type_list") as ArtifactExportFileTypes
    }

    override suspend fun exportGoogleSlides(
        request: ArtifactGoogleSlidesExportRequest,
    ): ArtifactGoogleSlidesExportTask {
        // Logging this body reports only whether the token is present, never its value.
        val body = request.toSlidesExportBody()
        logDebug { "event=artifact_export_api_request action=export_google_slides ${body.describe()}" }
        return unwrapResponse(api.createGoogleSlidesExportTask(body), "export_google_slides") as ArtifactGoogleSlidesExportTask
    }

    override suspend fun queryGoogleSlidesExportStatus(
        taskId: String,
    ): ArtifactGoogleSlidesExportStatus {
        // Polls the status of a task created by exportGoogleSlides, and the status carries a url
        // once available.
        val body = ArtifactGoogleSlidesExportStatusBody(taskId = taskId)
        logDebug { "event=artifact_export_api_request action=query_google_slides_export_status taskId=${body.taskId}" }
        return unwrapResponse(
            api.queryGoogleSlidesExportStatus(
                body,
            ),
            "query_google_slides_export_status",
        ) as ArtifactGoogleSlidesExportStatus
    }

    override suspend fun checkVideoAgentImageRisk(
        urls: String,
    ): ArtifactVideoAgentImageRiskCheckResponse {
        // A single URL string is wrapped into a one-element list, so the logged urls count is
        // always 1 on this path.
        val body = ArtifactVideoAgentImageRiskBody(imgUrls = listOf(urls))
        logDebug {
            "event=artifact_export_api_request action=check_video_agent_image_risk urls=${body.imgUrls.size} " +
                body.imgUrls.joinToString(" ") { imgUrl -> ArtifactLogFormatter.describeNamedUrl("imgUrl", imgUrl) }
        }
        return unwrapResponse(api.checkImageRisk(body), "check_video_agent_image_risk") as ArtifactVideoAgentImageRiskCheckResponse
    }

    override suspend fun submitVideoAgentVideoRisk(
        videoUrl: String,
    ): ArtifactVideoAgentAsyncRiskSubmitResponse {
        // Submission is asynchronous: the response holds a signId that queryVideoAgentVideoRisk
        // takes to fetch the verdict.
        val body = ArtifactVideoAgentUrlBody(videoUrl = videoUrl)
        logDebug {
            "event=artifact_export_api_request action=submit_video_agent_video_risk " +
                ArtifactLogFormatter.describeNamedUrl("videoUrl", body.videoUrl)
        }
        return unwrapResponse(api.submitVideoRiskCheck(body), "submit_video_agent_video_risk") as ArtifactVideoAgentAsyncRiskSubmitResponse
    }

    override suspend fun queryVideoAgentVideoRisk(
        signId: String,
    ): ArtifactVideoAgentAsyncRiskResultResponse {
        // The same result body type serves both video and audio queries, but each goes to its own
        // endpoint.
        val body = ArtifactVideoAgentRiskResultBody(signId = signId)
        logDebug { "event=artifact_export_api_request action=query_video_agent_video_risk signId=${body.signId}" }
        return unwrapResponse(api.checkVideoResult(body), "query_video_agent_video_risk") as ArtifactVideoAgentAsyncRiskResultResponse
    }

    override suspend fun submitVideoAgentAudioRisk(
        audioUrl: String,
    ): ArtifactVideoAgentAsyncRiskSubmitResponse {
        // Mirrors the video submit path, and the signId from its response feeds
        // queryVideoAgentAudioRisk.
        val body = ArtifactVideoAgentAudioBody(audioUrl = audioUrl)
        logDebug {
            "event=artifact_export_api_request action=submit_video_agent_audio_risk " +
                ArtifactLogFormatter.describeNamedUrl("audioUrl", body.audioUrl)
        }
        return unwrapResponse(api.submitAudioRiskCheck(body), "submit_video_agent_audio_risk") as ArtifactVideoAgentAsyncRiskSubmitResponse
    }

    override suspend fun queryVideoAgentAudioRisk(
        signId: String,
    ): ArtifactVideoAgentAsyncRiskResultResponse {
        // Reuses ArtifactVideoAgentRiskResultBody, so a signId from the video flow could be sent
        // here too, and the server decides the outcome.
        val body = ArtifactVideoAgentRiskResultBody(signId = signId)
        logDebug { "event=artifact_export_api_request action=query_video_agent_audio_risk signId=${body.signId}" }
        return unwrapResponse(api.checkAudioResult(body), "query_video_agent_audio_risk") as ArtifactVideoAgentAsyncRiskResultResponse
    }

    /**
     * Returns data only when the transport succeeded, the body reports isSuccess and data is
     * non-null, and every other case logs a warning and throws. Business errors, HTTP errors and a
     * missing body throw ArtifactStateException carrying the server code. Network and unexpected
     * errors throw IllegalStateException, so a caller catching only ArtifactStateException will
     * not see them. Example: a successful response with code 0 and null data for action
     * export_file throws ArtifactStateException(0, "export_file data empty").
     */
    private fun <T> unwrapResponse(result: ApiResult<ApiResponse<T>>, action: String): T = when (result) {
        is ApiResult.Success -> {
            val response = result.data
            if (response.isSuccess) {
                val data = response.data
                if (data != null) {
                    logDebug {
                        buildString {
                            append("event=artifact_export_api_response action=")
                            append(action)
                            append(" result=success code=")
                            append(response.code)
                            append(" ")
                            append(describeResult(data))
                        }
                    }
                    data
                } else {
                    logWarn {
                        buildString {
                            append("event=artifact_export_api_response action=")
                            append(action)
                            append(" result=empty_body code=")
                            append(response.code)
                        }
                    }
                    // A success flag with no payload is still treated as failure, because callers
                    // cast the result to a non-null type.
                    throw ArtifactStateException(response.code, "$action data empty")
                }
            } else {
                logWarn {
                    buildString {
                        append("event=artifact_export_api_response action=")
                        append(action)
                        append(" result=business_error code=")
                        append(response.code)
                        append(" msg=")
                        // An ArtifactStateException is built here only so describeError can format
                        // the code and message, and it is never thrown.
                        append(ArtifactLogFormatter.describeError((ArtifactStateException(response.code, response.errorMessage ?: ""))))
                    }
                }
                // When errorMessage is null the message falls back to the action and code, e.g.
                // "query_export_task code=500".
                throw ArtifactStateException(response.code, response.errorMessage ?: "$action code=${response.code}")
            }
        }
        is ApiResult.ApiError -> {
            logWarn {
                buildString {
                    append("event=artifact_export_api_response action=")
                    append(action)
                    append(" result=http_error http=")
                    append(result.httpCode)
                    append(" code=")
                    append(result.code)
                    append(" msg=")
                    append(ArtifactLogFormatter.describeError((ArtifactStateException(result.code, result.message ?: ""))))
                }
            }
            // The exception keeps the body code rather than httpCode, and httpCode appears only in
            // the fallback message and the log.
            throw ArtifactStateException(result.code, result.message ?: "$action http=${result.httpCode}")
        }
        is ApiResult.NetworkError -> {
            logWarn {
                buildString {
                    append("event=artifact_export_api_response action=")
                    append(action)
                    append(" result=network_error ")
                    append(
                        ArtifactLogFormatter.describeError(
                            (result.exception)
                        )
                    )
                }
            }
            // The original exception is not attached as a cause, and only its message text
            // survives.
            throw IllegalStateException("$action network: ${result.exception.message.orEmpty()}")
        }
        is ApiResult.UnexpectedError -> {
            logWarn {
                buildString {
                    append("event=artifact_export_api_response action=")
                    append(action)
                    append(" result=unexpected_error ")
                    append(
                        ArtifactLogFormatter.describeError(
                            (result.throwable)
                        )
                    )
                }
            }
            throw IllegalStateException("$action unexpected: ${result.throwable.message.orEmpty()}")
        }
    }

    // The message is only built when logging is enabled and at least one logger is registered.
    private inline fun logDebug(message: () -> String) {
        // Either flag enables output, and the message lambda runs once, with the same text handed
        // to each registered logger under the ArtifactExportApi tag.
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers) {
                logger.d("ArtifactExportApi", text, null)
            }
        }
    }

    /**
     * Same gating as logDebug, but at warning level, and used for every failure branch in
     * unwrapResponse.
     */
    private inline fun logWarn(message: () -> String) {
        if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.loggers.isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers) {
                logger.w("ArtifactExportApi", text, null)
            }
        }
    }

    /**
     * Picks a summary by runtime type, and unknown types log only their simple class name. A file
     * type counts as selectable unless its first channel has disabled == 1, so an empty channel
     * list counts as selectable. Example: three types whose first channels are disabled 1,
     * disabled 0, and none gives fileTypes=3 selectable=2, with names joined by "|" using type,
     * else fileTypeName.
     */
    private fun describeResult(data: Any): String = when (data) {
        is ArtifactExportFileTypes -> "fileTypes=${data.fileTypeList.size} selectable=${data.fileTypeList.count { type -> type.channelList.firstOrNull()?.disabled != 1 }} types=${data.fileTypeList.joinToString("|") { type -> firstNonBlank(type.type, type.fileTypeName) }}"
        is ArtifactExportTask -> "taskId=${data.taskId} status=${data.taskStatus} code=${data.code ?: ""} fileName=${data.fileName} hasDownLoadUrl=${data.downLoadUrl.isNotBlank()} hasDownloadUrl=${data.downloadUrl.isNotBlank()} ${ArtifactLogFormatter.describeNamedUrl(("downLoadUrl"), data.downLoadUrl)} ${ArtifactLogFormatter.describeNamedUrl(("downloadUrl"), data.downloadUrl)}"
        is ArtifactGoogleSlidesExportTask -> "taskId=${data.taskId}"
        is ArtifactGoogleSlidesExportStatus -> "taskStatus=${data.taskStatus} hasUrl=${data.url.isNotBlank()} ${ArtifactLogFormatter.describeNamedUrl(("url"), data.url)}"
        is ArtifactWatermarkResult -> "artifactId=${data.artifactId} ${ArtifactLogFormatter.describeNamedUrl(("ossUrl"), data.ossUrl)}"
        is ArtifactVideoAgentImageRiskCheckResponse -> "items=${data.items.size} hits=${data.items.count { item -> item.isHit == (true) }}"
        is ArtifactVideoAgentAsyncRiskSubmitResponse -> "isSuccess=${data.isSuccess} isSysErr=${data.isSysErr} signId=${data.signId} requestId=${data.requestId}"
        is ArtifactVideoAgentAsyncRiskResultResponse -> "isHit=${data.isHit} isResultEmpty=${data.isResultEmpty} reason=${data.reason} requestId=${data.requestId}"
        else -> "data=${data.javaClass.simpleName}"
    }

    /**
     * Blank artifactId and ossUrl are sent as null rather than empty strings, while the other
     * fields pass through unchanged.
     */
    private fun ArtifactExportRequest.toExportBody(): ArtifactExportBody = ArtifactExportBody(
        resourceId = resourceId,
        resourceType = resourceType,
        exportFileType = exportFileType,
        businessType = businessType,
        channelId = channelId,
        projectId = projectId,
        artifactId = artifactId.takeIf(String::isNotBlank),
        artifactVersion = artifactVersion,
        ossUrl = ossUrl.takeIf(String::isNotBlank),
    )

    /**
     * Null artifactId, artifactVersion and ossUrl are logged as empty, so a missing value shows as
     * "artifactId=" rather than "null".
     */
    private fun ArtifactExportBody.describe(): String = "resourceId=${resourceId} resourceType=${resourceType} exportFileType=${exportFileType} channelId=${channelId} projectId=${projectId} artifactId=${artifactId.orEmpty()} artifactVersion=${artifactVersion ?: ""} businessType=${businessType} ${ArtifactLogFormatter.describeNamedUrl(("ossUrl"), ossUrl.orEmpty())}"

    private fun ArtifactWatermarkRequest.toWatermarkBody(): ArtifactWatermarkBody = ArtifactWatermarkBody(
        artifactId = artifactId,
        ossUrl = ossUrl,
    )

    private fun ArtifactWatermarkBody.describe(): String = "artifactId=${artifactId} ${ArtifactLogFormatter.describeNamedUrl(("ossUrl"), ossUrl)}"

    /**
     * The same blank-to-null rule as toExportBody applies to artifactId, and artifactVersion is
     * copied as is.
     */
    private fun ArtifactExportTypeListRequest.toTypeListBody(): ArtifactExportTypeListBody = ArtifactExportTypeListBody(
        fileType = fileType,
        resourceId = resourceId,
        projectId = projectId,
        artifactId = artifactId.takeIf(String::isNotBlank),
        artifactVersion = artifactVersion,
    )

    /**
     * Nullable fields are printed as empty strings so the log line keeps a fixed key layout.
     */
    private fun ArtifactExportTypeListBody.describe(): String = "fileType=${fileType} resourceId=${resourceId} projectId=${projectId} artifactId=${artifactId.orEmpty()} artifactVersion=${artifactVersion ?: ""}"

    private fun ArtifactGoogleSlidesExportRequest.toSlidesExportBody(): ArtifactGoogleSlidesExportBody = ArtifactGoogleSlidesExportBody(
        resourceId = resourceId,
        projectId = projectId,
        channelId = channelId,
        token = token,
    )

    /**
     * The token is reduced to a presence flag, so a blank token logs tokenPresent=false.
     */
    private fun ArtifactGoogleSlidesExportBody.describe(): String = "resourceId=${resourceId} projectId=${projectId} channelId=${channelId} tokenPresent=${token.isNotBlank()}"

    /**
     * Returns the first argument that is not null or blank, trimmed, or an empty string when none
     * is. Example: firstNonBlank(" ", " pptx ") gives "pptx", and firstNonBlank(null, "") gives
     * "".
     */
    private fun firstNonBlank(vararg values: String?): String = values.firstOrNull { value -> !value.isNullOrBlank() }?.trim().orEmpty()
}
