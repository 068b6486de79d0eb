/*
 * Decides whether a chat send may go ahead, giving either Allowed or a Rejected that pairs a
 * RejectReason with a SendEffect. evaluate runs the synchronous gates: checkPreflight tests its
 * conditions in a fixed order so the first failing one wins, then checkInsufficientBalance checks
 * the cached balance. checkContent is the suspending stage, which runs the content check, a
 * balance check that may refresh and wait, and template preparation, in that order. All outside
 * data reaches the class through constructor lambdas, so the checks read nothing global except
 * LogRegistry for logging.
 */
package app.chat.preflight

import app.landemex.submit.LandeMexCnContentCheckResult

import app.chat.input.AttachmentStatus
import app.chat.input.ChatInputAttachment
import app.chat.source.ProjectDetailSourceAttachment
import app.chat.ws.ConnectionState
import app.chat3.StreamState
import app.landemex.LogRegistry
import chat.QueryParser
import com.cybetor.core.models.resource.ResourceStatus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * With the default lambdas, content is allowed, there is no balance snapshot (so balance never
 * rejects), template preparation succeeds and the CN-only rules apply.
 */
internal class SendPreflight(
    private val contentChecker: suspend (String) -> LandeMexCnContentCheckResult = { LandeMexCnContentCheckResult(allowed = true) },
    private val benefitSnapshot: () -> ProjectDetailBenefitSnapshot? = { null },
    private val refreshBenefit: suspend () -> Unit = {},
    private val benefitLoadedFlow: () -> Flow<Boolean>? = { null },
    private val prepareTemplateFileRef: suspend (String) -> Boolean = { true },
    private val isCn: () -> Boolean = { true },
) {
    // Upload states block on every region; analysis states block only when isCn() is true, and
    // success states never block.
    private fun isResourcePending(attachment: ProjectDetailSourceAttachment): Boolean {
        return when (attachment.status) {
            ResourceStatus.UPLOADING,
            ResourceStatus.UPLOAD_FAILED -> true
            ResourceStatus.ANALYSING,
            ResourceStatus.RETRY_ANALYSIS,
            ResourceStatus.TEMPLATE_ANALYSIS,
            ResourceStatus.ANALYZE_FAILED,
            ResourceStatus.EXCEED_LIMIT,
            ResourceStatus.TEMPLATE_FAIL -> isCn()
            ResourceStatus.ANALYZE_SUCCESS,
            ResourceStatus.TEMPLATE_SUCCESS -> false
        }
    }

    // Uploads, downloads and their failures always block; analysis states block only when isCn()
    // is true; READY never blocks.
    private fun isTaskPending(attachment: ChatInputAttachment): Boolean {
        return when (attachment.status) {
            AttachmentStatus.UPLOADING,
            AttachmentStatus.DOWNLOADING,
            AttachmentStatus.UPLOAD_FAILED,
            AttachmentStatus.DOWNLOAD_FAILED -> true
            AttachmentStatus.ANALYSING,
            AttachmentStatus.ANALYSE_FAILED -> isCn()
            AttachmentStatus.READY -> false
        }
    }

    // Keeps only the trimmed query part from QueryParser, so a draft left as whitespace after
    // parsing skips the content check.
    private fun trimText(text: String): String {
        return QueryParser.parseQuery(text).query.trim()
    }

    // Shared rejection with the firstTracker effect, used for a missing handle, main skill
    // loading, a content check exception and a template failure.
    private fun buildFailure(reason: RejectReason): SendPreflightDecision.Rejected {
        return SendPreflightDecision.Rejected(
            reason = reason,
            effect = ProjectDetailTrackers.firstTracker,
        )
    }

    // Returns false only when credits are known to be zero or less. A null snapshot, a null loaded
    // flow, a timeout or a null snapshot after refresh all allow the send. For example, with an
    // unloaded snapshot, the flow emits true after one second and the refreshed credits are 0, so
    // the method logs and returns false; with 5 credits it returns true.
    private suspend fun checkBalance(input: ProjectDetailSendPreflightInput): Boolean {
        val snapshot = benefitSnapshot() ?: return true
        val availableCredits = if (snapshot.isLoaded) {
            snapshot.credits
        } else {
            refreshBenefit()
            // Wait briefly for the benefit data to load; without an answer the send is allowed.
            val loaded = withTimeoutOrNull(BENEFIT_POLL_WINDOW_MS) {
                val loadedFlow = benefitLoadedFlow() ?: return@withTimeoutOrNull null
                // first { it } skips false emissions and suspends until the flow emits true.
                loadedFlow.first { it }
            } ?: return true
            if (loaded) {
                val refreshed = benefitSnapshot() ?: return true
                refreshed.credits
            } else {
                snapshot.credits
            }
        }
        // Credits must be strictly positive: 0 and negative values both reject.
        val allowed = availableCredits > 0L
        if (!allowed) {
            // Builds and sends the message only when logging is switched on and at least one
            // logger is registered.
            if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message =
                    "event=send_preflight_rejected reason=insufficient_balance source=${input.reason} sessionId=${input.sessionId}"
                LogRegistry.loggers().forEach { logger ->
                    logger.d(TAG, message, null)
                }
            }
        }
        return allowed
    }

    // Synchronous and never refreshes, so an absent or unloaded snapshot passes here and the
    // decision waits for checkBalance in checkContent.
    private fun checkInsufficientBalance(input: ProjectDetailSendPreflightInput): SendPreflightDecision.Rejected? {
        val snapshot = benefitSnapshot() ?: return null
        if (!snapshot.isLoaded) {
            return null
        }
        if (snapshot.credits > 0L) {
            return null
        }
        if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message =
                "event=send_preflight_rejected reason=insufficient_balance source=${input.reason} sessionId=${input.sessionId}"
            LogRegistry.loggers().forEach { logger ->
                logger.d(TAG, message, null)
            }
        }
        return SendPreflightDecision.Rejected(
            reason = RejectReason.InsufficientBalance,
            effect = SendEffect.Dialog(
                reason = "dialog_box_project",
                officeId = input.officeId,
            ),
        )
    }

    // Branch order sets which reason is reported. For example, an Inject send while the stream is
    // InteractiveIdle gets NotGenerating even if inject is also disabled or has no target.
    internal fun checkPreflight(input: ProjectDetailSendPreflightInput): SendPreflightDecision.Rejected? {
        return when {
            !input.handleAvailable -> buildFailure(RejectReason.MissingHandle)
            input.wsState != ConnectionState.Default -> SendPreflightDecision.Rejected(
                reason = RejectReason.WsUnavailable,
                effect = ProjectDetailTrackers.firstTracker,
            )
            // Normal sends need an idle interactive stream, while Inject sends below need a
            // generating one.
            input.mode == SendMode.Normal && input.runtimeState.streamState !is StreamState.InteractiveIdle -> {
                SendPreflightDecision.Rejected(
                    reason = RejectReason.NotInteractive,
                    effect = ProjectDetailTrackers.fourthTracker,
                )
            }
            input.mode == SendMode.Inject && input.runtimeState.streamState !is StreamState.Generating -> {
                SendPreflightDecision.Rejected(
                    reason = RejectReason.NotGenerating,
                    effect = ProjectDetailTrackers.fourthTracker,
                )
            }
            input.mode == SendMode.Inject && input.injectDisabled -> {
                SendPreflightDecision.Rejected(
                    reason = RejectReason.InjectDisabled,
                    effect = ProjectDetailTrackers.fourthTracker,
                )
            }
            input.mode == SendMode.Inject && input.activeInjectTarget == null -> SendPreflightDecision.Rejected(
                reason = RejectReason.MissingInjectTarget,
                effect = ProjectDetailTrackers.firstTracker,
            )
            // A single ready source attachment is enough to send an empty draft, and an empty
            // draft is reported before any upload state is checked.
            !input.draftRequest.hasContent() && input.sourceAttachments.none(ProjectDetailSourceAttachment::isReady) -> {
                SendPreflightDecision.Rejected(
                    reason = RejectReason.EmptyQuery,
                    effect = ProjectDetailTrackers.secondTracker,
                )
            }
            // Input attachments are checked before source attachments, but both give
            // UploadingFiles with the same effect.
            input.inputSnapshot.attachments.any(::isTaskPending) -> SendPreflightDecision.Rejected(
                reason = RejectReason.UploadingFiles,
                effect = ProjectDetailTrackers.thirdTracker,
            )
            input.sourceAttachments.any(::isResourcePending) -> SendPreflightDecision.Rejected(
                reason = RejectReason.UploadingFiles,
                effect = ProjectDetailTrackers.thirdTracker,
            )
            // Voice transcription rejects with no user-facing effect.
            input.hasVoiceTranscribing -> SendPreflightDecision.Rejected(
                reason = RejectReason.VoiceTranscribing,
                effect = SendEffect.None,
            )
            input.isMainSkillLoading -> buildFailure(RejectReason.MainSkillLoading)
            else -> null
        }
    }

    // The steps run in order and the first rejection returns, so the balance and template are only
    // checked once content passes.
    internal suspend fun checkContent(input: ProjectDetailSendPreflightInput): SendPreflightDecision {
        val trimmedText = trimText(input.draftRequest.text)
        // The remote check runs only in CN and only when text remains after trimming.
        if (isCn() && trimmedText.isNotEmpty()) {
            runCatching {
                contentChecker(trimmedText)
            }.onFailure { throwable ->
                if (throwable is CancellationException) throw throwable
                if ((LogRegistry.isEnabled || LogRegistry.debugEnabled) && LogRegistry.loggers().isNotEmpty()) {
                    val message =
                        "event=send_preflight_rejected reason=cn_content_check_exception source=${input.reason}"
                    LogRegistry.loggers().forEach { logger ->
                        logger.w(TAG, message, throwable)
                    }
                }
                // Because onFailure is inline, this return leaves checkContent itself, not just
                // the lambda.
                return buildFailure(RejectReason.CnContentCheckException)
            }.onSuccess { result ->
                if (!result.allowed) {
                    // A reason that is null or only whitespace becomes null, which falls back to
                    // firstTracker; any other text is shown as a Message effect.
                    val reason = result.reason
                        ?.trim()
                        ?.takeIf(String::isNotBlank)
                    return SendPreflightDecision.Rejected(
                        reason = RejectReason.CnContentCheck,
                        effect = reason?.let(SendEffect::Message) ?: ProjectDetailTrackers.firstTracker,
                    )
                }
            }
        }

        // Produces the same dialog rejection as checkInsufficientBalance, so both paths look the
        // same to callers.
        if (!checkBalance(input)) {
            return SendPreflightDecision.Rejected(
                reason = RejectReason.InsufficientBalance,
                effect = SendEffect.Dialog(
                    reason = "dialog_box_project",
                    officeId = input.officeId,
                ),
            )
        }

        // An absent or blank template id allows the send without preparing any file reference.
        val templateId = input.inputSnapshot.templateAttachment
            ?.id
            ?.trim()
            ?.takeIf(String::isNotBlank)
            ?: return SendPreflightDecision.Allowed
        return if (prepareTemplateFileRef(templateId)) {
            SendPreflightDecision.Allowed
        } else {
            buildFailure(RejectReason.TemplateFileRefFailed)
        }
    }

    // Does not run the content or template checks, so an Allowed result here can still be rejected
    // by checkContent.
    internal fun evaluate(input: ProjectDetailSendPreflightInput): SendPreflightDecision {
        return checkPreflight(input)
            ?: checkInsufficientBalance(input)
            ?: SendPreflightDecision.Allowed
    }

    private companion object {
        private const val TAG = "chat.project.detail.vm"
        /**
         * Maximum time checkBalance waits for benefit data before allowing the send.
         */
        private const val BENEFIT_POLL_WINDOW_MS = 3_000L
    }
}
