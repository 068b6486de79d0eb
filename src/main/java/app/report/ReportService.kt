/*
 * Validates and submits reports on artifact requests. submit trims the request and rejects a blank
 * session id, question id or content with an IllegalArgumentException failure. If the account
 * manager has a session for the id, that session takes the report. Otherwise the report is posted
 * through the chat report API. API outcomes, including thrown exceptions, are returned as a Result
 * and never rethrown.
 */
package app.report

import app.artifact2.ArtifactReportRequest
import app.chat3.ChatV2ReportRequest as ReportRequest
import app.chatv2.params.AccountManager
import app.report.ReportRequestUtils.trimRequest
import chat.api.ChatReportApi
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.dto.ChatV2ReportRequestDto

class ReportService(
    private val repository: AccountManager,
    private val reportApi: ChatReportApi
) {
    /**
     * Applies the same trimmed checks as submit but ignores content, so true does not guarantee
     * that submit will pass validation.
     */
    fun isRequestValid(request: ArtifactReportRequest): Boolean {
        val trimmed = request.trimRequest()
        return trimmed.sessionId.isNotBlank() && trimmed.questionId.isNotBlank()
    }

    suspend fun submit(request: ArtifactReportRequest, content: String): Result<Unit> {
        val trimmed = request.trimRequest()
        val resolvedContent = content.trim()
        if (trimmed.sessionId.isBlank()) {
            return Result.failure(IllegalArgumentException("sessionId is blank"))
        }
        if (trimmed.questionId.isBlank()) {
            return Result.failure(IllegalArgumentException("questionId is blank"))
        }
        if (resolvedContent.isBlank()) {
            return Result.failure(IllegalArgumentException("report content is blank"))
        }
        val reportRequest = ReportRequest(
            sessionId = trimmed.sessionId,
            questionId = trimmed.questionId,
            requestId = trimmed.requestId,
            projectId = trimmed.projectId,
            taskId = trimmed.taskId,
            content = resolvedContent
        )
        // When a session is found, it receives the report through updateSettings. Otherwise the
        // report goes straight to the API.
        val session = repository.getSession(trimmed.sessionId)
        return if (session == null) {
            sendReport(reportRequest)
        } else {
            session.updateSettings(reportRequest)
        }
    }

    private suspend fun sendReport(request: ReportRequest): Result<Unit> {
        // Repeats trimRequest's project-id fallback.
        val resolvedProjectId = request.projectId.ifBlank { request.sessionId }
        val reportRequest = ChatV2ReportRequestDto(
            projectId = resolvedProjectId,
            sessionId = request.sessionId,
            taskId = request.taskId,
            content = request.content
        )
        // A thrown call becomes UnexpectedError, so the when below handles it like any other
        // non-success result.
        val response = runCatching { reportApi.reportChat(reportRequest) }
            .getOrElse { ApiResult.UnexpectedError(it) }
        return when (response) {
            is ApiResult.Success -> if (response.data.isSuccess) {
                Result.success(Unit)
            } else {
                Result.failure(IllegalStateException(response.data.errorMessage ?: "report api failed"))
            }

            else -> Result.failure(response.throwable ?: IllegalStateException("report api failed"))
        }
    }
}
