/*
 * Decides whether a chat submission may go ahead, returning SubmitGate.Allowed or a Rejected that
 * carries a reason and an effect. evaluate runs the synchronous checks in this order: input shape
 * (from the typed submit input or the mapper result), runtime presence, readiness, then the cached
 * credit snapshot. validateContent is the suspending follow-up: it runs the injected content
 * checker, then a balance check that may refresh benefits and wait for them to load. Collaborators
 * are injected lambdas, and with their defaults every content check passes and both balance checks
 * are skipped because the snapshot is null.
 */
package app.landemex.submit

import app.chat.preflight.RejectReason

import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.CancellationException
import app.landemex.LogRegistry
import app.analytics4.TaskStateChecks

/**
 * Defaults: the content checker allows everything, refreshBenefit does nothing, benefitSnapshot
 * and benefitLoadedFlow return null, and isCn returns true.
 */
internal class SubmitPreflight(
    private val mapper: LandeMexSubmitMapper = LandeMexSubmitMapper(),
    private val contentChecker: suspend (String) -> LandeMexContentCheckResult = {
        LandeMexContentCheckResult(allowed = true)
    },
    private val benefitSnapshot: () -> LandeMexBenefitSnapshot? = { null },
    private val refreshBenefit: suspend () -> Unit = {},
    private val benefitLoadedFlow: () -> kotlinx.coroutines.flow.Flow<Boolean>? = { null },
    private val isCn: () -> Boolean = { true}
) {
    // Only the fields the mapper needs are copied; sessionId, runtimeState and the readiness flags
    // stay behind for evaluate.
    private fun toRequest(input: LandeMexSubmitPreflightInput): LandeMexComposerSubmitMapperInput =
        input.run {
            LandeMexComposerSubmitMapperInput(
                snapshot = inputSnapshot,
                sourceAttachments = sourceAttachments,
                modelPreference = modelPreference,
                goalMode = goalMode,
                extra = extra,
                includeSourceReferencesInQuery = includeSourceReferencesInQuery
            )
        }

    // checkMapperResult calls this too, so each evaluate without a submitInput runs the mapping
    // once more.
    fun mapResult(input: LandeMexSubmitPreflightInput): SubmitResult =
        mapper.buildSubmitResult(toRequest(input))

    // Only fields of LandeMexSubmitInput are checked on this path and the mapper is not run; for
    // example, text "   " with no attachments and no references yields EmptyQuery.
    private fun checkInput(input: LandeMexSubmitInput): SubmitGate.Rejected? {
        if (
            input.input.text.isBlank() &&
            input.input.attachments.isEmpty() &&
            input.payload.references.isEmpty()
        ) {
            return SubmitGate.Rejected(
                reason = RejectReason.EmptyQuery,
                effect = BenefitKeys.secondKey
            )
        }

        val preference = input.modelPreference
        // A preference whose toRequest throws counts as unsupported input, and the exception
        // itself is dropped.
        if (preference != null && runCatching { preference.toRequest() }.isFailure) {
            return SubmitGate.Rejected(
                reason = RejectReason.UnsupportedInput,
                effect = BenefitKeys.firstKey
            )
        }
        return null
    }

    // Null means no rejection; a mapper failure is logged before it is translated into a gate
    // result.
    private fun checkMapperResult(input: LandeMexSubmitPreflightInput): SubmitGate.Rejected? {
        val result = mapResult(input)
        return when (result) {
            is SubmitResult.Success -> null
            is SubmitResult.Failure -> {
                reportMapperRejected(input, result)
                toResult(result)
            }
        }
    }

    private fun reportMapperRejected(input: LandeMexSubmitPreflightInput, failure: SubmitResult.Failure) {
        // The message is built and sent only when a log flag is set and at least one logger is
        // registered.
        if (!LogRegistry.isEnabled && !LogRegistry.debugEnabled) return
        if (LogRegistry.loggers().isEmpty()) return
        val message = "event=code_native_submit_mapper_rejected " +
            "sessionId=${input.sessionId} " +
            "capability=${failure.source} " +
            "reason=${failure.error} " +
            "attachments=${input.inputSnapshot.attachments.size} " +
            "sources=${input.sourceAttachments.size} " +
            "template=${input.inputSnapshot.template != null}"
        for (logger in LogRegistry.loggers()) {
            logger.w("chat.project.detail.vm", message, null)
        }
    }

    // The when covers every listed SubmitError. EmptyInput gives the same reason and effect as
    // checkInput's empty case, and every other error matches checkInput's bad-preference result.
    private fun toResult(failure: SubmitResult.Failure): SubmitGate.Rejected =
        when (failure.error) {
            SubmitError.EmptyInput -> SubmitGate.Rejected(
                reason = RejectReason.EmptyQuery,
                effect = BenefitKeys.secondKey
            )

            SubmitError.AttachmentAliasConflict,
            SubmitError.AttachmentNotReady,
            SubmitError.AttachmentMissingUrl,
            SubmitError.SourceAttachmentMissingUrl,
            SubmitError.InvalidModelPreference,
            SubmitError.SkillReferenceConflict -> SubmitGate.Rejected(
                reason = RejectReason.UnsupportedInput,
                effect = BenefitKeys.firstKey
            )
        }

    // A non-null submitInput selects checkInput; otherwise the mapper decides. Input rejections
    // win over runtime, readiness and balance rejections.
    fun evaluate(input: LandeMexSubmitPreflightInput, submitInput: LandeMexSubmitInput?): SubmitGate {
        val inputReject = if (submitInput != null) {
            checkInput(submitInput)
        } else {
            checkMapperResult(input)
        }
        if (inputReject != null) return inputReject

        val runtimeState = input.runtimeState
            ?: return SubmitGate.Rejected(
                reason = RejectReason.MissingRuntime,
                effect = SubmitGateEffect.Empty
            )
        // A null legacyMigration or a null isQueryBlocked counts as not blocked, because the test
        // is != true.
        val idle = input.sessionAcquired &&
            runtimeState.legacyMigration?.isQueryBlocked != true &&
            TaskStateChecks.isIdleState(
                state = runtimeState,
                wsState = input.wsState
            )
        if (!idle) {
            return SubmitGate.Rejected(
                reason = RejectReason.NotReady,
                effect = BenefitKeys.thirdKey
            )
        }

        // This reads the cached snapshot without refreshing it, so a snapshot that is not yet
        // loaded lets the submission through.
        return balanceRejection(input) ?: SubmitGate.Allowed
    }

    // evaluate's checks are not repeated here; content is checked first, then the possibly
    // refreshed balance.
    suspend fun validateContent(
        input: LandeMexSubmitPreflightInput,
        submitInput: LandeMexSubmitInput?
    ): SubmitGate {
        // When submitInput is present its text is used, otherwise the snapshot text. After
        // trimming, whitespace-only text skips the content check.
        val text = submitInput?.input?.text?.trim()
            ?: input.inputSnapshot.text.trim()
        if (isCn() && text.isNotEmpty()) {
            val result = runCatching { contentChecker(text) }.getOrElse {
                // Cancellation is rethrown so that a cancelled coroutine is not reported as a
                // content-check failure.
                if (it is CancellationException) throw it
                if (LogRegistry.isEnabled || LogRegistry.debugEnabled) {
                    if (LogRegistry.loggers().isNotEmpty()) {
                        val message = "event=code_native_submit_preflight_rejected " +
                            "reason=cn_content_check_exception sessionId=${input.sessionId}"
                        for (logger in LogRegistry.loggers()) {
                            logger.w("chat.project.detail.vm", message, it)
                        }
                    }
                }
                return SubmitGate.Rejected(
                    reason = RejectReason.CnContentCheckException,
                    effect = BenefitKeys.firstKey
                )
            }
            // The checker's message is trimmed, and a null or blank message falls back to
            // firstKey; for example, " Blocked " becomes Text("Blocked") and "  " becomes
            // firstKey.
            if (!result.allowed) {
                return SubmitGate.Rejected(
                    reason = RejectReason.CnContentCheck,
                    effect = result.message?.trim()
                        ?.takeIf { it.isNotBlank() }
                        ?.let { SubmitGateEffect.Text(it) }
                        ?: BenefitKeys.firstKey
                )
            }
        }
        return checkInsufficientBalance(input) ?: SubmitGate.Allowed
    }

    private fun balanceRejection(input: LandeMexSubmitPreflightInput): SubmitGate.Rejected? {
        val snapshot = benefitSnapshot() ?: return null
        // Zero or negative credits block the submission only once the snapshot reports that it is
        // loaded.
        if (snapshot.isLoaded && snapshot.credits <= 0L) {
            if (LogRegistry.isEnabled || LogRegistry.debugEnabled) {
                if (LogRegistry.loggers().isNotEmpty()) {
                    val message = "event=code_native_submit_preflight_rejected " +
                        "reason=insufficient_balance sessionId=${input.sessionId}"
                    for (logger in LogRegistry.loggers()) {
                        logger.d("chat.project.detail.vm", message, null)
                    }
                }
            }
            return SubmitGate.Rejected(
                reason = RejectReason.InsufficientBalance,
                effect = SubmitGateEffect.Blocked
            )
        }
        return null
    }

    // If benefits are not loaded yet, refreshes them and waits up to 3 s for them to load.
    private suspend fun checkInsufficientBalance(input: LandeMexSubmitPreflightInput): SubmitGate.Rejected? {
        // Any missing piece below returns null, which lets the submission through rather than
        // rejecting it.
        var snapshot = benefitSnapshot() ?: return null

        if (!snapshot.isLoaded) {
            // A failed refresh skips the balance check, but cancellation is still rethrown.
            if (!runCatching { refreshBenefit() }.onFailure { if (it is CancellationException) throw it }.isSuccess) return null
            val loadedFlow = benefitLoadedFlow() ?: return null
            // first waits for the first true emission, and withTimeoutOrNull gives null after 3000
            // ms, so a slow load is treated as no rejection.
            withTimeoutOrNull(3000L) {
                loadedFlow.first { it }
            } ?: return null
            // The snapshot is read again after loading; its isLoaded flag is not rechecked before
            // credits are used.
            snapshot = benefitSnapshot() ?: return null
        }

        if (snapshot.credits > 0L) return null
        // The async=true field tells this rejection apart from the one logged by balanceRejection.
        if (LogRegistry.isEnabled || LogRegistry.debugEnabled) {
            if (LogRegistry.loggers().isNotEmpty()) {
                val message = "event=code_native_submit_preflight_rejected " +
                    "reason=insufficient_balance async=true sessionId=${input.sessionId}"
                for (logger in LogRegistry.loggers()) {
                    logger.d("chat.project.detail.vm", message, null)
                }
            }
        }
        return SubmitGate.Rejected(
            reason = RejectReason.InsufficientBalance,
            effect = SubmitGateEffect.Blocked
        )
    }
}
