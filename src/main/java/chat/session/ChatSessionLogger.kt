/*
 * Turns home-input sends, project-detail navigation and create-session calls into single-line log
 * strings made of space-separated key=value pairs. Each event builder starts with an event tag and
 * then adds the shared pieces from requestFileSummary and requestSummary, so those fields keep the
 * same order and format across events. The object holds no state, and no function has to be called
 * before another. Lists are printed with Kotlin's default toString, so a list of ids appears as
 * [a, b] inside one value.
 */
package chat.session

import app.home.input2.HomeInputSendRequest
import app.home.input2.HomeSendResult
import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs
import com.cybetor.core.models.chat.ChatV2RouteFile
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.dto.ChatV2SessionResponseDto

/**
 * Builds log strings for chat session related business events.
 */
object ChatSessionLogger {

    /**
     * Creates home input gate blocked log string.
     */
    fun inputGateBlockedLog(
        gate: String,
        result: HomeSendResult,
        request: HomeInputSendRequest
    ): String = listOf(
        "event=start_from_home_input_gate_blocked",
        "gate=$gate",
        "result=${resultSummary(result)}",
        requestFileSummary(request),
        requestSummary(request)
    ).joinToString(" ")

    /**
     * Creates home input log string.
     */
    fun homeInputLog(request: HomeInputSendRequest): String = listOf(
        "event=start_from_home_input",
        requestFileSummary(request),
        requestSummary(request)
    ).joinToString(" ")

    /**
     * Creates open project detail log string.
     */
    fun openDetailLog(opened: Boolean, args: ChatV2ProjectDetailArgs): String = listOf(
        "event=open_project_detail",
        "opened=$opened",
        "sessionId=${args.sessionId}",
        "projectId=${args.projectId}",
        "source=${args.source}",
        "officeId=${args.officeId}",
        "subOfficeId=${args.subOfficeId}",
        "projectName=${args.projectName}",
        "projectVersion=${args.projectVersion}",
        "routeToken=${args.routeToken}",
        "initialQuery=${args.initialQuery}",
        "originQuery=${args.originQuery}",
        "routeFiles=${args.routeFiles.map { routeFileSummary(it) }}",
        "routeTemplate=${args.routeTemplate}",
        "mode=${args.mode}",
        "deepResearch=${args.deepResearch}",
        "isNewProject=${args.isNewProject}",
        "routeLlmName=${args.routeLlmName}",
        "llmName=${args.llmName}",
        "initialExtraJson=${args.initialExtraJson}",
        "cachedRecentTaskMode=${args.cachedRecentTaskMode}",
        "cachedRecentTaskLlm=${args.cachedRecentTaskLlm}",
        "scheduledTaskId=${args.scheduledTaskId}",
        "businessType=${args.businessType}",
        "networking=${args.networking}",
        "agentName=${args.agentName}",
        "mcpTools=${args.mcpTools}",
        "from=${args.from}",
        "voiceNoteChannelId=${args.voiceNoteChannelId}",
        "voiceNoteTaskTempUniqueId=${args.voiceNoteTaskTempUniqueId}",
        "chatFlow=${args.chatFlow}",
        "forceLegacyChatFlow=${args.forceLegacyChatFlow}",
        "injectDisabled=${args.injectDisabled}"
    ).joinToString(" ")

    /**
     * Creates create-session result log string.
     */
    fun createResultLog(
        result: ApiResult<*>,
        externalFileIds: List<String>,
        request: HomeInputSendRequest
    ): String {
        // The when is used as an expression over the sealed result, so every branch must yield a
        // list of fields, and a new ApiResult subtype will not compile until it gets a branch
        // here.
        val resultLines = when (result) {
            is ApiResult.Success<*> -> {
                // A Success must carry an ApiResponse; any other payload makes this cast throw
                // ClassCastException instead of producing a log line.
                val wrapper = result.data as ApiResponse<*>
                // The cast accepts null but throws for a non-null value of another type; null data
                // leaves sid empty, so hasSessionId=false, and a blank id such as " " is also
                // reported as false.
                val data = wrapper.data as ChatV2SessionResponseDto?
                val sid = data?.session?.id.orEmpty()
                // Only whether a session id exists is logged, not the id itself, next to the
                // wrapper's own success flag, so a transport success with an API-level failure
                // shows as result=success apiSucceed=false.
                listOf(
                    "result=success",
                    "apiSucceed=${wrapper.isSuccess}",
                    "hasSessionId=${sid.isNotBlank()}",
                )
            }

            is ApiResult.ApiError -> {
                // The HTTP status and the error's own code are logged side by side so the two can
                // be told apart.
                listOf(
                    "result=api_error",
                    "httpCode=${result.httpCode}",
                    "code=${result.code}",
                )
            }

            is ApiResult.NetworkError -> {
                // Only the exception's simple class name is logged, for example
                // java.net.SocketTimeoutException becomes error=SocketTimeoutException; its
                // message and stack trace are left out.
                listOf(
                    "result=network_error",
                    "error=${result.exception::class.java.simpleName}",
                )
            }

            is ApiResult.UnexpectedError -> {
                // Same shape as the network branch, applied to the throwable of an unexpected
                // failure.
                listOf(
                    "result=unexpected_error",
                    "error=${result.throwable::class.java.simpleName}",
                )
            }
        }

        // Both the passed externalFileIds and the request's own file ids are logged, so any
        // difference between them shows up in one line; the result fields come last as one
        // space-joined chunk.
        return listOf(
            "event=create_session_result",
            "externalFileIdsCount=${externalFileIds.size}",
            "externalFileIds=$externalFileIds",
            requestFileSummary(request),
            requestSummary(request),
            resultLines.joinToString(" "),
        ).joinToString(" ")
    }

    /**
     * Creates create-session request log string.
     */
    fun createRequestLog(
        request: HomeInputSendRequest,
        externalFileIds: List<String>,
        templateCount: Int
    ): String = listOf(
        "event=create_session_request",
        "externalFileIdsCount=${externalFileIds.size}",
        "externalFileIds=$externalFileIds",
        "templatesCount=$templateCount",
        requestFileSummary(request),
        requestSummary(request),
    ).joinToString(" ")

    /**
     * Creates compact display summary for [HomeSendResult].
     */
    fun resultSummary(result: HomeSendResult): String {
        // Exhaustive over the sealed HomeSendResult; a Failure reports whether a non-blank message
        // exists rather than its text, so message " " yields hasMessage=false, while messageResId
        // is printed as is.
        return when (result) {
            is HomeSendResult.Success -> "Success(clearInput=${result.clearInput})"
            is HomeSendResult.Failure -> "Failure(hasMessage=${!result.message.isNullOrBlank()},messageResId=${result.messageResId})"
            // Unhandled is matched by equality rather than a type check because it is a singleton
            // object.
            HomeSendResult.Unhandled -> "Unhandled"
        }
    }

    /**
     * Creates request core field summary.
     */
    fun requestSummary(request: HomeInputSendRequest): String = listOf(
        "source=${request.source.orEmpty()}",
        "queryFrom=${request.queryFrom}",
        "officeId=${request.officeId}",
        "subOfficeId=${request.subOfficeId}",
        "mainSkillId=${request.mainSkillId}",
        "subAgentSkillId=${request.subAgentSkillId.orEmpty()}",
        "businessType=${request.businessType.orEmpty()}",
        "agentMode=${request.agentMode}",
        "deepResearch=${request.deepResearch}",
        "selectedModelKey=${request.selectedModelKey.orEmpty()}",
        "networkingEnabled=${request.networkingEnabled}",
        "voiceNoteChannelId=${request.voiceNoteChannelId}"
    ).joinToString(" ")

    /**
     * Creates file/template summary for request.
     */
    fun requestFileSummary(request: HomeInputSendRequest): String = listOf(
        "requestExternalFileIdsCount=${request.externalFileIds.size}",
        "requestExternalFileIds=${request.externalFileIds}",
        "requestBlankExternalFileIdsCount=${request.externalFileIds.count { it.isNullOrBlank() }}",
        "routeFilesCount=${request.routeFiles.size}",
        "routeFileIds=${request.routeFiles.map { it?.fileId }}",
        "routeFileBlankIdsCount=${request.routeFiles.count { it?.fileId.isNullOrBlank() }}",
        "hasRouteTemplate=${request.routeTemplate != null}"
    ).joinToString(" ")

    /**
     * Creates log-friendly route file summary.
     */
    fun routeFileSummary(file: ChatV2RouteFile): String = "RouteFile(fileId=${file.fileId},name=${file.name})"
}
