/*
 * Creates a chat session from a home-input send request and turns every outcome into a
 * SessionCreateResult. createSession runs a fixed sequence: a benefit check, then a content check
 * on the query text, then building the request body and calling the create API on the IO
 * dispatcher. The first failing step returns a Failure and stops the sequence. mapCreateResponse
 * then reduces each ApiResult variant to either Created or Failure. Content-check and
 * create-session failures are also reported to CreateProjectTracker, while benefit failures are
 * returned without tracking.
 */
package chat.session

import app.landemex.AppHolder
import app.common.ids.ResourceIds
import app.home.input2.HomeInputSendRequest
import app.membership.FeedState
import app.navigation.FailureReason
import app.navigation.ProjectContentCheckRequest
import app.navigation.ProjectContentCheckResult
import app.project.list.ProjectNameGenerator
import chat.api.ChatSessionCreateApi
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.dto.ChatV2SessionResponseDto
import com.therouter.TheRouter
import java.time.Instant
import java.time.format.DateTimeParseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.Json

class ChatSessionCreator(
    private val createApi: ChatSessionCreateApi,
    private val contentCheckService: ContentCheckService,
) {
    /**
     * Lenient parsing that ignores unknown keys, passed to SessionRequestBuilder when the request
     * body is built.
     */
    private val json = Json { configureJson() }

    suspend fun createSession(request: HomeInputSendRequest): SessionCreateResult {
        // Runs before the content check, so a request that fails the benefit check never reaches
        // the content-check service or the create API.
        checkBenefit()?.let { return it }
        checkContentText(request)?.let { return it }
        // The generated name is the fallback title when the response carries no usable title.
        val projectName = ProjectNameGenerator.nameFor(useChinese = true)
        // Kept apart from the backend in the response, so Created reports both the requested and
        // the returned backend.
        val requestedBackend = NativeCodeSource.instance.getCodeSource()
        val body = SessionRequestBuilder.buildRequest(
            title = projectName,
            request = request,
            backend = requestedBackend,
            json = json,
        )
        // Any Throwable from the API call becomes UnexpectedError, so the mapping below receives a
        // result instead of an exception.
        val result = withContext(Dispatchers.IO) {
            try {
                createApi.createSession(body)
            } catch (e: Throwable) {
                ApiResult.UnexpectedError(e)
            }
        }
        return mapCreateResponse(request, result, projectName, requestedBackend)
    }

    private suspend fun checkContentText(request: HomeInputSendRequest): SessionCreateResult.Failure? {
        val queryText = request.sendQuery.trim()
        // Queries that are blank after trimming skip the content check entirely and count as
        // allowed.
        if (queryText.isEmpty()) return null
        // Rejected and Failed both produce a CONTENT_CHECK_FAILED failure. They differ only in the
        // debug text: Rejected uses the rejection message or the common-error string, and Failed
        // uses the service's debug message or a built error text.
        return when (val result = contentCheckService.fetch(ProjectContentCheckRequest(content = queryText))) {
            is ProjectContentCheckResult.Allowed -> null
            is ProjectContentCheckResult.Rejected ->
                result.message.toFailure(
                    request = request,
                    messageFallback = ResourceIds.commonError,
                    debugMessage = "内容校验未通过:${
                        result.message?.takeIf { it.isNotBlank() } ?: AppHolder.getString(ResourceIds.commonError)
                    }"
                )
            is ProjectContentCheckResult.Failed ->
                result.message.toFailure(
                    request = request,
                    messageFallback = ResourceIds.commonError,
                    debugMessage = result.debugMessage
                        ?: buildContentCheckError(result.message)
                )
        }
    }

    private fun mapCreateResponse(
        request: HomeInputSendRequest,
        apiResult: ApiResult<ApiResponse<ChatV2SessionResponseDto>>,
        projectName: String,
        requestedBackend: String,
    ): SessionCreateResult {
        return when (apiResult) {
            is ApiResult.Success -> {
                val response = apiResult.data
                // A transport success can still carry a business failure. The server's
                // errorMessage is shown when present, and the create-session-failed string is used
                // otherwise.
                if (!response.isSuccess) {
                    return buildCreateSessionFailure(
                        request = request,
                        message = response.errorMessage,
                        messageFallback = if (response.errorMessage.isNullOrBlank()) ResourceIds.createSessionFailed else null,
                        debugMessage = response.errorMessage ?: AppHolder.getString(ResourceIds.commonError),
                    )
                }
                val data = response.data
                // A missing data block, missing session or missing id all become an empty id,
                // which is treated as a failed create.
                val sessionId = data?.session?.id.orEmpty()
                if (sessionId.isBlank()) {
                    return buildCreateSessionFailure(
                        request = request,
                        message = null,
                        messageFallback = ResourceIds.createSessionFailed,
                        debugMessage = "chat_v2_session_id_empty",
                    )
                }
                // Title precedence is the session title if it is non-blank, then the top-level
                // title trimmed, then the generated name. For example, session title "" and
                // top-level title "  Plan  " resolve to "Plan".
                val resolvedProjectName = data?.session?.title?.takeIf { it.isNotBlank() }
                    ?: data?.title?.trim()?.ifBlank { projectName }
                    ?: projectName
                val token = data?.token.orEmpty()
                val updatedAt = parseTimestamp(data?.session?.updatedAt)
                val createdAt = parseTimestamp(data?.session?.createdAt)
                val backend = data?.session?.backend.orEmpty()
                // Defaults to true when data is null, so a missing flag is read as injection
                // disabled.
                val injectDisabled = data?.injectDisabled ?: true
                SessionCreateResult.Created(
                    sessionId = sessionId,
                    projectName = resolvedProjectName,
                    token = token,
                    updatedAt = updatedAt,
                    createdAt = createdAt,
                    requestedBackend = requestedBackend,
                    backend = backend,
                    injectDisabled = injectDisabled,
                )
            }

            is ApiResult.ApiError -> {
                // Server text is shown first, then the exception's message. The
                // create-session-failed string is used only when both are blank.
                buildCreateSessionFailure(
                    request = request,
                    message = apiResult.message ?: apiResult.exception.message,
                    messageFallback = if (apiResult.message.isNullOrBlank() && apiResult.exception.message.isNullOrBlank()) {
                        ResourceIds.createSessionFailed
                    } else {
                        null
                    },
                    debugMessage = resolveErrorMessage(apiResult.message, apiResult.exception),
                )
            }

            is ApiResult.NetworkError -> {
                // Network errors always show the generic network string, with the throwable kept
                // only in the debug message.
                buildCreateSessionFailure(
                    request = request,
                    message = null,
                    messageFallback = ResourceIds.networkError,
                    debugMessage = apiResult.throwable.toString(),
                )
            }

            is ApiResult.UnexpectedError -> {
                // Shows the throwable's message when it has one, and otherwise the
                // unexpected-error string.
                buildCreateSessionFailure(
                    request = request,
                    message = apiResult.throwable.message,
                    messageFallback = if (apiResult.throwable.message.isNullOrBlank()) ResourceIds.unexpectedError else null,
                    debugMessage = apiResult.throwable.toString(),
                )
            }
        }
    }

    /**
     * Returns null only when the FeedState service resolves, its headerItems flag is or becomes
     * true within the timeout, and lastUpdated is positive. Every other path returns a
     * BENEFIT_CHECK_FAILED failure with a distinct debug tag.
     */
    private suspend fun checkBenefit(): SessionCreateResult.Failure? {
        val feedState = try {
            TheRouter.get(FeedState::class.java)
        } catch (error: Throwable) {
            return buildBenefitFailure("benefit_service_exception:$error")
        }
        if (feedState == null) {
            return buildBenefitFailure("benefit_service_missing")
        }
        val ready = feedState.headerItems.value
        // The flag is false, so a refresh is started before waiting for it to turn true.
        if (!ready) {
            try {
                feedState.refresh()
            } catch (error: Throwable) {
                return buildBenefitFailure("benefit_refresh_exception:$error")
            }
            // Suspends until headerItems emits true, for up to 10 000 ms. A null result means the
            // timeout elapsed.
            val loaded = withTimeoutOrNull(10_000L) {
                feedState.headerItems.first { it }
            }
            if (loaded == null) {
                return buildBenefitFailure("benefit_load_timeout")
            }
        }
        val credits = try {
            feedState.lastUpdated
        } catch (error: Throwable) {
            return buildBenefitFailure("benefit_credits_exception:$error")
        }
        // A value of 0 or below fails with credits_not_enough. Unlike the other benefit failures,
        // it carries no message resource id.
        if (credits > 0L) return null
        return SessionCreateResult.Failure(
            reason = FailureReason.BENEFIT_CHECK_FAILED,
            debugMessage = "credits_not_enough",
        )
    }

    /**
     * The receiver is the user-facing message. The resource fallback is attached only when that
     * message is null or blank, so the UI gets exactly one source of text.
     */
    private fun String?.toFailure(
        request: HomeInputSendRequest,
        messageFallback: Int,
        debugMessage: String,
    ): SessionCreateResult.Failure {
        val fallback = if (isNullOrBlank()) messageFallback else null
        val failure = SessionCreateResult.Failure(
            reason = FailureReason.CONTENT_CHECK_FAILED,
            message = this,
            messageResId = fallback,
            debugMessage = debugMessage,
        )
        // Reports the failure before returning it. The tracked text is the debug message, not the
        // user-facing one.
        CreateProjectTracker.trackCreateProjectFail(
            request = request,
            message = debugMessage,
        )
        return failure
    }

    /**
     * Always uses the CREATE_SESSION_FAILED reason. The caller decides whether the message or the
     * resource fallback carries the user-facing text.
     */
    private fun buildCreateSessionFailure(
        request: HomeInputSendRequest,
        message: String?,
        messageFallback: Int?,
        debugMessage: String,
    ): SessionCreateResult.Failure {
        val failure = SessionCreateResult.Failure(
            reason = FailureReason.CREATE_SESSION_FAILED,
            message = message,
            messageResId = messageFallback,
            debugMessage = debugMessage,
        )
        // The tracker always receives the common-error resource id, whatever fallback the user
        // sees.
        CreateProjectTracker.trackCreateProjectFail(
            request = request,
            message = debugMessage,
            messageResId = ResourceIds.commonError,
        )
        return failure
    }

    /**
     * Builds the benefit failure without any tracking, unlike the other two failure builders.
     */
    private fun buildBenefitFailure(debugMessage: String): SessionCreateResult.Failure {
        return SessionCreateResult.Failure(
            reason = FailureReason.BENEFIT_CHECK_FAILED,
            messageResId = ResourceIds.commonError,
            debugMessage = debugMessage,
        )
    }

    /**
     * Returns epoch seconds, or null for blank or unparseable input. "1700000000000" becomes
     * 1700000000 because it is treated as milliseconds, while "1700000000" stays as it is.
     */
    private fun parseTimestamp(value: String?): Long? {
        val textValue = value?.trim().orEmpty()
        if (textValue.isBlank()) return null
        val number = textValue.toLongOrNull()
        if (number != null) {
            val raw = number.toLong()
            // Values this large are milliseconds; convert them to seconds.
            return if (raw > 1_000_000_000_000) raw / 1000 else raw
        }
        // Non-numeric text is parsed as an ISO-8601 instant such as "2024-01-01T00:00:00Z". Any
        // other format yields null instead of an exception.
        return try {
            Instant.parse(textValue).epochSecond
        } catch (_: DateTimeParseException) {
            null
        }
    }

    /**
     * Prefixes the resolved error text with a fixed label. Its only caller passes no throwable, so
     * the text is the message or the common-error string.
     */
    private fun buildContentCheckError(message: String?, throwable: Throwable? = null): String {
        return "内容校验异常:" + resolveErrorMessage(message, throwable)
    }

    /**
     * Precedence is a non-blank message, then the throwable's toString, then the localized
     * common-error string, so the result is never empty.
     */
    private fun resolveErrorMessage(message: String?, throwable: Throwable?): String {
        if (!message.isNullOrBlank()) return message
        val detail = throwable?.toString()?.takeIf { it.isNotBlank() }
        return detail ?: AppHolder.getString(ResourceIds.commonError)
    }

    private fun JsonBuilder.configureJson() {
        ignoreUnknownKeys = true
        isLenient = true
    }
}
