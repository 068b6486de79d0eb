/*
 * Starts a chat project from a home-screen send request and reports the outcome through a
 * callback. openProject runs on a main-thread coroutine scope and calls steps in a fixed order: a
 * balance gate, a content gate, a session-create call on the IO dispatcher, then mapping the
 * ApiResult into a HomeSendResult. On success it may enable a voice-minutes "all" reference, saves
 * a session summary, and launches the project detail screen. previewProject instead goes through
 * createFlow and returns a ProjectDetailResult carrying the open request without launching
 * anything. Voice-minutes references are read from attachments, optionally refreshed from the
 * server, and written back onto those attachments before launch.
 */
package chat.session

import android.content.Context
import app.project.list.ProjectNameGenerator
import chat.api.ChatSessionCreateApi
import app.chatv2.params.AccountManager
import com.cybetor.core.models.add_resource.VoiceMinutesAllReference
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult
import app.home.config.HomeConfigOfficialSkillPlugin
import app.home.config.HomeConfigRepository
import com.altavik.shared.chatv2.dto.ChatV2SearchContextDto
import com.altavik.shared.chatv2.dto.ChatV2SessionResponseDto
import com.altavik.shared.chatv2.dto.ChatV2VoiceMinutesAllReferenceDto
import com.therouter.TheRouter
import app.landemex.AppHolder
import app.landemex.findActivity
import app.landemex.LogRegistry
import app.membership.FeedState
import app.membership.Navigator2
import feature.VoiceMinutesFeature
import app.home.input2.HomeInputAttachment
import app.home.input2.HomeInputSendRequest
import app.home.input2.HomeSendResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import app.navigation.ProjectContentCheckResult
import app.navigation.ProjectContentCheckRequest
import app.navigation.ProjectDetailLauncher
import app.navigation.ProjectOpenNavigator
import app.navigation.FailureReason
import app.navigation.ProjectDetailResult
import app.common.ids.AppLocaleManager
import app.common.ids.ResourceIds
import session.ChatSessionStore
import sessionmodel.ChatSessionSummary
import voicenote.VoiceNoteProjectBinder
import java.time.Instant
import java.time.format.DateTimeParseException

class HomeInputProjectChatStarter(
    private val createApi: ChatSessionCreateApi,
    private val contentCheckService: ContentCheckService,
    private val createFlow: ChatSessionCreator,
    private val chatRepository: AccountManager,
) : ProjectOpenNavigator {

    /**
     * Result of enabling the voice-minutes reference. Success with a null reference means the
     * request had no voice-minutes block. Failure carries a message or a resource id for the UI,
     * plus a debug string used for tracking.
     */
    sealed interface StartOutcome {
        data class Success(val reference: VoiceMinutesAllReference?) : StartOutcome
        data class Failure(
            val message: String? = null,
            val messageResId: Int? = null,
            val debugMessage: String,
        ) : StartOutcome
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Main.immediate resumes on
     * the main thread after each withContext, so every onResult callback runs there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Passed to SessionRequestBuilder when it builds the create request. It tolerates unknown keys
     * and lenient input.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    /**
     * Logs only when both values are non-blank and still differ after trimming. For example, " a "
     * against "a" is treated as a match and logs nothing.
     */
    private fun logBackendMismatch(sessionId: String, requestedBackend: String, responseBackend: String) {
        val requested = requestedBackend.trim()
        val resolved = responseBackend.trim()
        if (requested.isBlank() || resolved.isBlank() || requested == resolved) return
        logWarn {
            "event=create_project_backend_mismatch " +
                    "sessionId=$sessionId requestedBackend=$requested responseBackend=$resolved"
        }
    }

    /**
     * The count comes from resolveReferenceCount when that is positive, otherwise from the first
     * number in displayCount. It is formatted through the localized resource, and falls back to
     * the bare number if formatting throws. With no count, the trimmed raw text is returned, or
     * null when that is blank. Example: candidateCount 0 and displayCount "7 items" gives 0, then
     * parseFirstNumber gives 7.
     */
    private fun resolveDisplayCount(reference: VoiceMinutesAllReference, context: Context): String? {
        val raw = reference.displayCount.trim()
        val total = reference.resolveReferenceCount().takeIf { it > 0 } ?: parseFirstNumber(raw)
        return total?.let { value ->
            runCatching {
                AppLocaleManager.wrapContext(context)
                    .getString(ResourceIds.voice_minutes_all_count, value)
            }.getOrNull() ?: value.toString()
        } ?: raw.ifBlank { null }
    }

    /**
     * A reference with a zero count still qualifies when a warning type or code is present.
     */
    private fun shouldShowVoiceMinutes(reference: VoiceMinutesAllReference): Boolean = reference.resolveReferenceCount() > 0 || !reference.warningType.isNullOrBlank() || !reference.warningCode.isNullOrBlank()


    /**
     * Either field matching, ignoring case, marks the attachment as the voice-minutes block.
     */
    private fun HomeInputAttachment.isVoiceMinutesAllBlock(): Boolean =
        agentRefType.equals("voice_minutes_all", ignoreCase = true) || id.equals("voice_minutes_all", ignoreCase = true)

    /**
     * Returns false when no ProjectDetailLauncher is registered, because the safe call yields null
     * and null is not true.
     */
    private fun openProjectDetail(
        context: Context,
        request: HomeInputSendRequest,
        sessionId: String,
        title: String,
        token: String,
        injectDisabled: Boolean,
        requestedBackend: String,
        responseBackend: String,
    ): Boolean {
        logBackendMismatch(sessionId, requestedBackend, responseBackend)
        val openRequest = SkillPromotion.buildOpenRequest(
            request, sessionId, title, token, injectDisabled, requestedBackend, responseBackend,
            this::findOfficialSkillPlugin
        )
        // Only an explicit true from the launcher counts as opened.
        val opened = TheRouter.get(ProjectDetailLauncher::class.java)?.launchFromRequest(context, openRequest) == true
        logDebug { ChatSessionLogger.openDetailLog(opened, openRequest.chatArgs) }
        return opened
    }

    /**
     * Accepts either an integer or an Instant-parseable string, and returns null for blank or
     * unparseable input.
     */
    private fun parseTimestampSeconds(raw: String?): Long? {
        val value = raw?.trim().orEmpty()
        if (value.isBlank()) return null
        val numericValue = value.toLongOrNull()
        if (numericValue != null) {
            // Values this large are milliseconds.
            return if (numericValue > 1_000_000_000_000L) numericValue / 1000 else numericValue
        }
        return try {
            Instant.parse(value).epochSecond
        } catch (e: DateTimeParseException) {
            null
        }
    }

    /**
     * Only enabled DTOs are mapped, and the scope is always normalised to "all".
     */
    private fun toVoiceMinutesReference(dto: ChatV2VoiceMinutesAllReferenceDto): VoiceMinutesAllReference? {
        if (!dto.enabled) return null
        // A blank scope counts as "all"; any other scope is not supported.
        val scopeValue = dto.scope.ifBlank { "all" }
        if (!scopeValue.equals("all", ignoreCase = true)) return null

        return VoiceMinutesAllReference(
            scope = "all",
            displayTitle = dto.displayTitle,
            displayCount = dto.displayCount,
            candidateCount = dto.candidateCount,
            totalCount = dto.totalCount,
            countSnapshot = dto.countSnapshot,
            sourceLimit = dto.sourceLimit,
            limitApplied = dto.limitApplied,
            contentCoverage = dto.contentCoverage,
            lastUpdatedAt = dto.lastUpdatedAt,
            warningCode = dto.warningCode,
            warningType = dto.warningType,
            warningMessage = dto.warningMessage,
        )
    }

    /**
     * An attached reference is returned as is. Otherwise one is built from the display fields,
     * with the subtitle's first number copied into all three counts. Example: subtitle "Total 42"
     * gives 42 for each count; a subtitle with no digits leaves them null.
     */
    private fun HomeInputAttachment.extractVoiceMinutesAllReference(): VoiceMinutesAllReference? {
        if (!isVoiceMinutesAllBlock()) return null
        voiceMinutesAllReference?.let { return it }

        val fallbackCount = parseFirstNumber(displaySubtitle.orEmpty())
        return VoiceMinutesAllReference(
            displayTitle = (displayUrl ?: fileType).orEmpty(),
            displayCount = displaySubtitle.orEmpty(),
            candidateCount = fallbackCount,
            totalCount = fallbackCount,
            countSnapshot = fallbackCount,
        )
    }

    /**
     * Null when the server context has no voice-minutes entry or toVoiceMinutesReference rejects
     * it.
     */
    private fun ChatV2SearchContextDto.extractVoiceMinutesAllReference(): VoiceMinutesAllReference? {
        return referenceContext.voiceMinutesAll?.let { toVoiceMinutesReference(it) }
    }

    /**
     * Attachments are scanned in order, and the first voice-minutes block that yields a reference
     * wins.
     */
    private fun extractVoiceMinutesAllReference(request: HomeInputSendRequest): VoiceMinutesAllReference? {
        request.snapshot.attachments.forEach { block ->
            val reference = block.extractVoiceMinutesAllReference()
            if (reference != null) return reference
        }
        return null
    }

    /**
     * Only voice-minutes blocks are rewritten; every other attachment passes through unchanged.
     */
    private fun applyVoiceMinutesAllReference(request: HomeInputSendRequest, context: Context, reference: VoiceMinutesAllReference): HomeInputSendRequest {
        return request.copy(
            snapshot = request.snapshot.copy(
                attachments = request.snapshot.attachments.map {
                    if (!it.isVoiceMinutesAllBlock()) return@map it

                    val displayTitle = reference.displayTitle
                    val countText = resolveDisplayCount(reference, context)
                    // The existing subtitle is kept when no count text can be resolved.
                    val subtitle = countText ?: it.displaySubtitle

                    // The reference title goes into both displayUrl and fileType. The embedded
                    // reference stores the formatted count, or an empty string.
                    it.copy(
                        displayUrl = displayTitle,
                        fileType = displayTitle,
                        displaySubtitle = subtitle,
                        voiceMinutesAllReference = reference.copy(displayCount = countText.orEmpty()),
                    )
                },
            ),
        )
    }

    /**
     * The gates run before the session is created, so a blocked send never calls createApi.
     */
    override fun openProject(context: Context, request: HomeInputSendRequest, onResult: (HomeSendResult) -> Unit) {
        scope.launch {
            logDebug { ChatSessionLogger.homeInputLog(request) }

            // A non-null result from either gate is returned to the caller and ends the flow.
            checkLowBalance(context, request)?.let {
                logDebug { ChatSessionLogger.inputGateBlockedLog("balance", it, request) }
                onResult(it)
                return@launch
            }

            validateContent(request)?.let {
                logDebug { ChatSessionLogger.inputGateBlockedLog("content", it, request) }
                onResult(it)
                return@launch
            }

            // This locally generated title is sent with the create request; the server's title
            // takes precedence later.
            val title = ProjectNameGenerator.nameFor(useChinese = true)
            // The requested backend is sent in the create request and later compared with the
            // backend the server reports.
            val requestedBackend = NativeCodeSource.instance.getCodeSource()
            val request2 = SessionRequestBuilder.buildRequest(title, request, requestedBackend, json)
            logDebug {
                ChatSessionLogger.createRequestLog(request, request2.externalFileIds, request2.templates.size)
            }
            // Exceptions thrown by createSession are wrapped as UnexpectedError, so the when in
            // startChatFromResponseAsync covers them too.
            val response = withContext(Dispatchers.IO) {
                runCatching { createApi.createSession(request2) }
                    .getOrElse { ApiResult.UnexpectedError(it) }
            }
            logDebug { ChatSessionLogger.createResultLog(response, request2.externalFileIds, request) }

            val suspendAsyncResult = startChatFromResponseAsync(context, request, response, requestedBackend)

            onResult(suspendAsyncResult)
        }
    }

    /**
     * Exceptions from createFlow become a CREATE_SESSION_FAILED failure with the common error
     * resource. The preview path never launches the detail screen itself.
     */
    override fun previewProject(context: Context, request: HomeInputSendRequest, onResult: (Any) -> Unit) {
        scope.launch {
            runCatching { createFlow.createSession(request) }.fold(
                onSuccess = { result ->
                    when (result) {
                        is SessionCreateResult.Created -> onResult(toProjectStartResult(request, result))
                        is SessionCreateResult.Failure -> onResult(
                            ProjectDetailResult.Failure(result.reason, result.message, result.messageResId, result.debugMessage)
                        )
                    }
                },
                onFailure = { error ->
                    onResult(
                        ProjectDetailResult.Failure(
                            reason = FailureReason.CREATE_SESSION_FAILED,
                            messageResId = ResourceIds.commonError,
                            debugMessage = error.toString(),
                        )
                    )
                },
            )
        }
    }

    /**
     * Returns null to let the send proceed. Returns a result to stop it.
     */
    private suspend fun checkLowBalance(context: Context, request: HomeInputSendRequest): HomeSendResult? {
        val creditsService = TheRouter.get(FeedState::class.java) ?: return null
        // headerItems acts as a readiness flag. When it is not ready, a refresh is started and the
        // flag is awaited.
        if (!creditsService.headerItems.value) {
            creditsService.refresh()
            // Give the balance up to ten seconds to load.
            withTimeoutOrNull(10_000L) { creditsService.headerItems.first { it } } ?: return null
        }
        // A positive lastUpdated means no gating.
        if (creditsService.lastUpdated > 0L) return null

        // Unhandled is returned when there is no activity or recharge navigator to show the
        // prompt.
        val activity = context.findActivity() ?: return HomeSendResult.Unhandled
        val rechargeLauncher = TheRouter.get(Navigator2::class.java) ?: return HomeSendResult.Unhandled
        // Success(false) is returned only when the navigator reports it opened.
        return if (rechargeLauncher.tryOpenApp(activity, "dialog_box_home", request.source.orEmpty())) {
            HomeSendResult.Success(false)
        } else {
            HomeSendResult.Unhandled
        }
    }

    /**
     * A blank query skips the content check entirely.
     */
    private suspend fun validateContent(request: HomeInputSendRequest): HomeSendResult? {
        val content = request.sendQuery.trim()
        if (content.isEmpty()) return null
        return when (val result = contentCheckService.fetch(ProjectContentCheckRequest(content))) {
            ProjectContentCheckResult.Allowed -> null
            is ProjectContentCheckResult.Rejected -> {
                // The UI gets the server message, or the common error resource when that message
                // is blank.
                val failure = HomeSendResult.Failure(
                    result.message,
                    if (result.message.isNullOrBlank()) ResourceIds.commonError else null
                )
                // The tracking reason uses the server message, or the localized common error text,
                // after a fixed prefix.
                val reason = result.message?.takeUnless { it.isBlank() }
                    ?: AppHolder.getString(ResourceIds.commonError)
                CreateProjectTracker.trackCreateProjectFail(request, "内容校验未通过:$reason")
                failure
            }
            is ProjectContentCheckResult.Failed -> {
                val failure = HomeSendResult.Failure(
                    result.message,
                    if (result.message.isNullOrBlank()) ResourceIds.commonError else null
                )
                // Tracking prefers debugMessage. Otherwise it falls back to the message wrapped by
                // contentCheckErrorMessage.
                CreateProjectTracker.trackCreateProjectFail(request, result.debugMessage ?: result.message.contentCheckErrorMessage())
                failure
            }
        }
    }

    /**
     * Each transport or envelope failure is tracked and returned as a Failure before any session
     * state is saved.
     */
    private suspend fun startChatFromResponseAsync(
        context: Context,
        request: HomeInputSendRequest,
        result: ApiResult<ApiResponse<ChatV2SessionResponseDto>>,
        requestedBackend: String,
    ): HomeSendResult {
        val response = when (result) {
            is ApiResult.Success -> result.data
            is ApiResult.ApiError -> {
                // The resource id is set only when both the API message and the exception message
                // are blank, so the Failure always has text or a resource.
                val messageResId = if (result.message.isNullOrBlank() && result.exception.message.isNullOrBlank()) {
                    ResourceIds.createSessionFailed
                } else {
                    null
                }
                val failure = HomeSendResult.Failure(result.message ?: result.exception.message, messageResId)
                CreateProjectTracker.trackCreateProjectFail(
                    request,
                    result.message.errorMessageOrDefault(result.exception),
                    ResourceIds.commonError
                )
                return failure
            }
            is ApiResult.NetworkError -> {
                val failure = HomeSendResult.Failure(null, ResourceIds.networkError)
                CreateProjectTracker.trackCreateProjectFail(request, result.exception.toString(), ResourceIds.commonError)
                return failure
            }
            is ApiResult.UnexpectedError -> {
                val message = result.throwable.message
                val failure = HomeSendResult.Failure(
                    message,
                    if (message.isNullOrBlank()) ResourceIds.unexpectedError else null
                )
                CreateProjectTracker.trackCreateProjectFail(request, result.throwable.toString(), ResourceIds.commonError)
                return failure
            }
        }

        // A transport success can still carry a failed envelope, which is reported with its own
        // error message.
        if (!response.isSuccess) {
            val failure = HomeSendResult.Failure(
                response.errorMessage,
                if (response.errorMessage.isNullOrBlank()) ResourceIds.createSessionFailed else null
            )
            CreateProjectTracker.trackCreateProjectFail(request, response.errorMessage, ResourceIds.commonError)
            return failure
        }

        val sessionResponse = response.data
        val sessionId = sessionResponse?.session?.id.orEmpty()
        // Without a session id nothing can be saved or opened.
        if (sessionId.isBlank()) {
            val failure = HomeSendResult.Failure(messageResId = ResourceIds.createSessionFailed)
            CreateProjectTracker.trackCreateProjectFail(request, "chat_v2_session_id_empty")
            return failure
        }

        // Title precedence is the non-blank session title, then the trimmed top-level title, then
        // a newly generated name.
        val title = sessionResponse?.session?.title?.takeUnless { it.isBlank() }
            ?: sessionResponse?.title.orEmpty().trim().ifBlank { ProjectNameGenerator.nameFor(useChinese = true) }
        val createdAt = parseTimestampSeconds(sessionResponse?.session?.createdAt)
        val updatedAt = parseTimestampSeconds(sessionResponse?.session?.updatedAt)

        // Voice-minutes enabling runs before saving. A Failure outcome returns without saving the
        // session or opening it.
        return when (val outcome = enableVoiceMinutesAll(sessionId, request)) {
            is StartOutcome.Success -> {
                val launchRequest = outcome.reference
                    ?.let { applyVoiceMinutesAllReference(request, context, it) }
                    ?: request
                // Each timestamp falls back to the other, then to 0. Example: createdAt null and
                // updatedAt 100 gives 100 for both.
                ChatSessionStore.save(
                    ChatSessionSummary(
                        sessionId = sessionId,
                        title = title,
                        createdAt = createdAt ?: updatedAt ?: 0L,
                        updatedAt = updatedAt ?: createdAt ?: 0L,
                        backend = sessionResponse?.session?.backend.orEmpty(),
                    )
                )
                bindVoiceNoteProjectIfNeeded(launchRequest, sessionId)
                val opened = openProjectDetail(
                    context,
                    launchRequest,
                    sessionId,
                    title,
                    sessionResponse?.token.orEmpty(),
                    sessionResponse?.injectDisabled ?: true,
                    requestedBackend,
                    sessionResponse?.session?.backend.orEmpty(),
                )
                // Success(true) is returned only when the detail screen actually launched.
                if (opened) HomeSendResult.Success(true) else HomeSendResult.Unhandled
            }

            is StartOutcome.Failure -> {
                CreateProjectTracker.trackCreateProjectFail(request, outcome.debugMessage, outcome.messageResId)
                HomeSendResult.Failure(outcome.message, outcome.messageResId)
            }
        }
    }

    /**
     * Saves and binds exactly as the open path does, but hands the open request back instead of
     * launching it. That is why the log records opened as false.
     */
    private fun toProjectStartResult(
        request: HomeInputSendRequest,
        created: SessionCreateResult.Created,
    ): ProjectDetailResult {
        ChatSessionStore.save(
            ChatSessionSummary(
                sessionId = created.sessionId,
                title = created.projectName,
                createdAt = created.createdAt ?: created.updatedAt ?: 0L,
                updatedAt = created.updatedAt ?: created.createdAt ?: 0L,
                backend = created.backend,
            )
        )
        bindVoiceNoteProjectIfNeeded(request, created.sessionId)
        logBackendMismatch(created.sessionId, created.requestedBackend, created.backend)
        val openRequest = SkillPromotion.buildOpenRequest(
            request,
            created.sessionId,
            created.projectName,
            created.token,
            created.injectDisabled,
            created.requestedBackend,
            created.backend,
            this::findOfficialSkillPlugin
        )
        logDebug { ChatSessionLogger.openDetailLog(false, openRequest.chatArgs) }
        return ProjectDetailResult.Success(created.sessionId, openRequest.chatArgs, openRequest)
    }

    /**
     * Acts only when the channel id is non-blank and the source is exactly "voice_detail".
     */
    private fun bindVoiceNoteProjectIfNeeded(request: HomeInputSendRequest, sessionId: String) {
        val channelId = request.voiceNoteChannelId.takeUnless { it.isBlank() }
        if (channelId != null && request.source == "voice_detail") {
            TheRouter.get(VoiceNoteProjectBinder::class.java)
            logWarn { "event=voice_note_bind_project_missing_service sessionId=$sessionId channelId=$channelId" }
        }
    }

    /**
     * With no voice-minutes block, returns Success(null). When the feature is off, returns the
     * local reference without a server call. Otherwise it refreshes the session on IO, and accepts
     * the server's reference only if shouldShowVoiceMinutes passes; otherwise it reports
     * unavailable.
     */
    private suspend fun enableVoiceMinutesAll(sessionId: String, request: HomeInputSendRequest): StartOutcome {
        val reference = extractVoiceMinutesAllReference(request) ?: return StartOutcome.Success(null)
        if (!VoiceMinutesFeature.isSearchContextEnabled()) return StartOutcome.Success(reference)

        logDebug {
            "event=voice_minutes_all_home_input_enable_start sessionId=$sessionId count=" +
                    (reference.candidateCount ?: reference.totalCount ?: reference.countSnapshot)
        }
        val result = withContext(Dispatchers.IO) { chatRepository.refreshSession(sessionId, true) }
        return result.fold(
            onSuccess = { searchContext ->
                val resolved = searchContext.extractVoiceMinutesAllReference()
                if (resolved != null && shouldShowVoiceMinutes(resolved)) {
                    logDebug {
                        "event=voice_minutes_all_home_input_enable_success sessionId=$sessionId count=" +
                                (resolved.candidateCount ?: resolved.totalCount ?: resolved.countSnapshot)
                    }
                    StartOutcome.Success(resolved)
                } else {
                    logWarn {
                        "event=voice_minutes_all_home_input_enable_unavailable sessionId=$sessionId " +
                                "hasReference=${resolved != null}"
                    }
                    StartOutcome.Failure(
                        messageResId = ResourceIds.voice_minutes_all_unavailable,
                        debugMessage = "voice_minutes_all_search_context_unavailable",
                    )
                }
            },
            onFailure = { error ->
                logWarn(error) { "event=voice_minutes_all_home_input_enable_failed sessionId=$sessionId" }
                StartOutcome.Failure(
                    message = error.message?.takeUnless { it.isBlank() },
                    messageResId = if (error.message.isNullOrBlank()) ResourceIds.voice_minutes_all_load_failed else null,
                    debugMessage = "voice_minutes_all_search_context_failed:$error",
                )
            },
        )
    }

    /**
     * Inline with a lazy message, so the string is built only when logging is enabled or forced
     * and at least one sink exists. Every sink receives the same text.
     */
    private inline fun logDebug(message: () -> String) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            val text = message()
            LogRegistry.sinks().forEach { sink -> sink.d(TAG, text, null) }
        }
    }

    /**
     * Same gating as logDebug, at warn level, with the optional throwable passed to each sink.
     */
    private inline fun logWarn(error: Throwable? = null, message: () -> String) {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            val text = message()
            LogRegistry.sinks().forEach { sink -> sink.w(TAG, text, error) }
        }
    }

    /**
     * Returns the receiver if non-blank, else the throwable's toString if non-blank, else the
     * localized common error text.
     */
    private fun String?.errorMessageOrDefault(error: Throwable?): String {
        return takeIf { it.isNullOrBlank().not() }
            ?: error?.toString()?.takeIf { it.isNotBlank() }
            ?: AppHolder.getString(ResourceIds.commonError)
    }

    /**
     * With the default null error, the result is the receiver or the common error text after a
     * fixed prefix.
     */
    private fun String?.contentCheckErrorMessage(error: Throwable? = null): String {
        return "内容校验异常:${errorMessageOrDefault(error)}"
    }

    /**
     * The first non-null count wins, and zero counts as present. Example: candidateCount null and
     * totalCount 0 gives 0, even if displayCount contains digits.
     */
    private fun VoiceMinutesAllReference.resolveReferenceCount(): Int {
        return candidateCount ?: totalCount ?: countSnapshot ?: parseFirstNumber(displayCount) ?: 0
    }

    /**
     * Takes the first run of digits. Example: "v2 has 15" gives 2. A run too large for Int gives
     * null.
     */
    private fun parseFirstNumber(text: String): Int? {
        return Regex("\\d+").find(text)?.value?.toIntOrNull()
    }

    /**
     * Returns null when HomeConfigRepository is not registered or has no model with this id.
     */
    private fun findOfficialSkillPlugin(skillId: String): HomeConfigOfficialSkillPlugin? {
        return TheRouter.get(HomeConfigRepository::class.java)?.findModelById(skillId)
    }

    companion object {
        private const val TAG = "HomeInputProjectChatStarter"
    }
}
