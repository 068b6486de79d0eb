/*
 * Runs a submit flow and keeps enough state to put a failed draft back. startSubmit checks and
 * maps the input, begins a question through LandeMexActions and records a recovery entry under the
 * begun reference's value. It clears the input and then calls submitRequest. submitRequest
 * rechecks the content and reruns the item: an acknowledged or unknown outcome drops the entry,
 * and a rejection forks the item with a code and message and leaves the entry restorable.
 * restoreSnapshot later consumes a restorable entry once applyFix reports Removed, and puts the
 * snapshot and context back.
 */
package app.landemex.submit

import app.chat.preflight.RejectReason

import app.dramevo.LandeMexActions
import app.ralvedor.CleanupResult
import app.ralvedor.LandeMexProjectHeaderSeed
import app.ralvedor.ItemRef
import app.ralvedor.QuestionResult
import app.ralvedor.RestoreToken
import app.ralvedor.TurnResult2
import app.primaryskill.ProjectDetailInputDraftSnapshot
import app.primaryskill.VoiceInputViewModel
import com.altavik.shared.chatv2.landemex.domain.LandeMexSubmitInput

/**
 * Coordinates Code Native submit, failed-send restore and recovery-entry
 * bookkeeping.
 *
 * The preflight, the reject side effect, logging, the recovery context and the
 * submit-begun side effect are reached through injected seams; this class owns
 * only the coordination sequence and the recovery entries keyed by restore token.
 */
class LandeMexSubmitCoordinator internal constructor(
    private val preflight: SubmitPreflight,
    private val rejectEffectSink: suspend (SubmitGateEffect) -> Unit,
    private val debugLogger: (String) -> Unit,
    private val captureContext: (LandeMexSubmitPreflightInput) -> LandeMexSubmitRecoveryContext,
    private val restoreContext: (LandeMexSubmitRecoveryContext) -> Unit,
    private val clearContextAfterSend: () -> Unit,
    private val onSubmitBegun: () -> Unit,
) {
    /**
     * Keyed by the restore token string. startSubmit and storeEntry create entries, the mark
     * methods flip them to restorable, and acknowledgement, an unknown outcome or a successful
     * restore removes them.
     */
    private val recoveryEntries = mutableMapOf<String, RecoveryEntry>()

    /**
     * Every entry starts with restorable false, and restoreSnapshot refuses it until a rejection
     * path flips that flag.
     */
    private data class RecoveryEntry(
        val snapshot: ProjectDetailInputDraftSnapshot,
        val context: LandeMexSubmitRecoveryContext,
        val preparedSubmitInput: LandeMexSubmitInput?,
        val restorable: Boolean,
    )

    /**
     * Restore a previously captured failed-submit draft for [token] onto
     * [viewModel], consuming the recovery entry. After the guarded cleanup
     * succeeds, the captured draft snapshot is applied back onto the viewmodel
     * and the captured context is restored, returning the prepared submit input
     * that was stored with the entry.
     */
    internal suspend fun restoreSnapshot(
        token: String,
        actions: LandeMexActions,
        viewModel: VoiceInputViewModel,
    ): LandeMexRestoreState {
        // The token is trimmed before lookup, so " abc " finds the entry stored as "abc". A token
        // that is blank after trimming returns SnapshotMissing without logging.
        val ref = token.trim()
        if (ref.isBlank()) return LandeMexRestoreState.SnapshotMissing
        val entry = recoveryEntries[ref] ?: run {
            debugLogger("event=code_native_failed_restore_missing_snapshot token=$ref")
            return LandeMexRestoreState.SnapshotMissing
        }
        if (!entry.restorable) {
            debugLogger("event=code_native_failed_restore_not_restorable token=$ref")
            return LandeMexRestoreState.NotRestorable
        }
        // Only a Removed cleanup leads to a restore. Every other CleanupResult listed below leaves
        // the map and the view model untouched.
        return when (val cleanup = actions.applyFix(RestoreToken(ref))) {
            CleanupResult.Removed -> {
                // The entry is removed before the draft is applied, so a second restore with the
                // same token returns SnapshotMissing.
                recoveryEntries.remove(ref)
                viewModel.applySnapshot(entry.snapshot)
                restoreContext(entry.context)
                LandeMexRestoreState.Restored(preparedInput = entry.preparedSubmitInput)
            }
            // On these results the entry stays in the map and keeps restorable true, so the same
            // token can be tried again.
            CleanupResult.NotFound,
            CleanupResult.NotFailedLocalSubmission,
            CleanupResult.UnsafeMixedTurn,
            -> {
                debugLogger("event=code_native_failed_restore_cleanup_rejected token=$ref result=$cleanup")
                LandeMexRestoreState.CleanupRejected(cleanup)
            }
        }
    }

    /**
     * A Coded effect supplies its own code, and any other effect falls back to the reject reason's
     * name.
     */
    private fun rejectCodeOf(rejected: SubmitGate.Rejected): String {
        val effect = rejected.effect
        return if (effect is SubmitGateEffect.Coded) {
            effect.code
        } else {
            rejected.reason.name
        }
    }

    /**
     * Validate and rerun a begun request, recording failed submissions so the
     * matching draft can be restored afterwards.
     */
    suspend fun submitRequest(
        actions: LandeMexActions,
        item: ItemRef,
        token: RestoreToken,
        preflightInput: LandeMexSubmitPreflightInput,
        input: LandeMexSubmitInput?,
        questionId: String,
        requestId: String,
    ): TurnResult {
        // The initializer still refers to the constructor's gate. From this line on, the name
        // preflight means the gate result.
        val preflight = preflight.validateContent(preflightInput, input)
        if (preflight is SubmitGate.Rejected) {
            // Route the gate's side effect before marking the failed local submission.
            rejectEffectSink(preflight.effect)
            // Content that fails the check is still recorded as a failed submission through fork.
            // The returned acceptance is ignored here, because submitPrepared marks the entry only
            // when fork accepts.
            submitPrepared(
                actions = actions,
                item = item,
                token = token,
                code = rejectCodeOf(preflight),
                message = preflight.reason.name,
            )
            return TurnResult.AsyncRejected(
                reason = preflight.reason,
                questionId = questionId,
                requestId = requestId,
            )
        }
        return when (val result = actions.rerun(item)) {
            is TurnResult2.Acknowledged -> {
                // An acknowledged turn discards the draft, so it can no longer be restored.
                recoveryEntries.remove(token.value)
                TurnResult.Acknowledged(
                    turnId = result.turnId,
                    questionId = questionId,
                    requestId = requestId,
                )
            }
            is TurnResult2.RejectedByServer -> {
                val accepted = submitPrepared(
                    actions = actions,
                    item = item,
                    token = token,
                    code = result.code,
                    message = result.message,
                )
                // When fork refuses, the entry is marked here, and submitPrepared already marked
                // it when fork accepted. Either way an existing entry ends up restorable, and a
                // refused fork only adds the debug log.
                if (!accepted) {
                    markTokenRestorable(token)
                }
                TurnResult.CommitRejected(
                    code = result.code,
                    questionId = questionId,
                    requestId = requestId,
                )
            }
            is TurnResult2.LocalRejected -> {
                val accepted = submitPrepared(
                    actions = actions,
                    item = item,
                    token = token,
                    code = result.reason.name,
                    message = result.reason.name,
                )
                if (!accepted) {
                    markTokenRestorable(token)
                }
                TurnResult.CommitRejected(
                    code = result.reason.name,
                    questionId = questionId,
                    requestId = requestId,
                )
            }
            is TurnResult2.OutcomeUnknown -> {
                // An unknown outcome also drops the entry, because it cannot be known whether the
                // turn was sent.
                recoveryEntries.remove(token.value)
                TurnResult.OutcomeUnknown(
                    reason = result.reason.name,
                    questionId = questionId,
                    requestId = requestId,
                )
            }
        }
    }

    /**
     * Returns whether fork accepted the item with this code and message, and marks the token
     * restorable only on acceptance.
     */
    private suspend fun submitPrepared(
        actions: LandeMexActions,
        item: ItemRef,
        token: RestoreToken,
        code: String,
        message: String,
    ): Boolean {
        val accepted = actions.fork(item, code, message)
        if (accepted) {
            markTokenRestorable(token)
        } else {
            debugLogger(
                "event=code_native_fail_submit_rejected token=${token.value} code=$code",
            )
        }
        return accepted
    }

    /**
     * A token with no entry is a no-op, and no entry is created for it.
     */
    private fun markTokenRestorable(token: RestoreToken) {
        val entry = recoveryEntries[token.value] ?: return
        recoveryEntries[token.value] = entry.copy(restorable = true)
    }

    /**
     * Has the same effect as markTokenRestorable and is open to callers inside the module.
     */
    internal fun markRestorable(token: RestoreToken) {
        val entry = recoveryEntries[token.value] ?: return
        recoveryEntries[token.value] = entry.copy(restorable = true)
    }

    internal fun storeEntry(
        token: RestoreToken,
        snapshot: ProjectDetailInputDraftSnapshot,
        context: LandeMexSubmitRecoveryContext,
        input: LandeMexSubmitInput?,
    ) {
        // Blank tokens are ignored. Any existing entry under the same token is overwritten and
        // reset to not restorable.
        if (token.value.isBlank()) return
        recoveryEntries[token.value] = RecoveryEntry(
            snapshot = snapshot,
            context = context,
            preparedSubmitInput = input,
            restorable = false,
        )
    }

    /**
     * Run the full Code Native submit: preflight, input mapping, begin the
     * question, record the recovery entry and hand off to [submitRequest].
     */
    @Suppress("LongParameterList")
    suspend fun startSubmit(
        viewModel: VoiceInputViewModel,
        actions: LandeMexActions,
        preflightInput: LandeMexSubmitPreflightInput,
        snapshotOverride: ProjectDetailInputDraftSnapshot?,
        input: LandeMexSubmitInput?,
        options: LandeMexProjectHeaderSeed?,
        clearAfterSend: Boolean,
    ): TurnResult {
        // A supplied snapshot overrides the view model's history.
        val snapshot = snapshotOverride ?: viewModel.history
        // Putting the snapshot into the preflight input means evaluation, mapping, the captured
        // context and submitRequest all see the same draft.
        val checkedInput = preflightInput.copy(inputSnapshot = snapshot)
        val preflight = preflight.evaluate(checkedInput, input)
        if (preflight is SubmitGate.Rejected) {
            // Route the gate's side effect before reflecting the sync rejection to the caller.
            rejectEffectSink(preflight.effect)
            return TurnResult.SyncRejected(preflight.reason)
        }
        // Mapping runs only when the caller passes no input. EmptyInput becomes EmptyQuery and
        // every other SubmitError becomes UnsupportedInput.
        val submitInput = input ?: when (val mapped = this.preflight.mapResult(checkedInput)) {
            is SubmitResult.Ok -> mapped.input
            is SubmitResult.Failed -> {
                val reason = when (mapped.error) {
                    SubmitError.EmptyInput ->
                        RejectReason.EmptyQuery
                    SubmitError.AttachmentNotReady,
                    SubmitError.AttachmentMissingUrl,
                    SubmitError.SourceAttachmentMissingUrl,
                    SubmitError.AttachmentAliasConflict,
                    SubmitError.SkillReferenceConflict,
                    SubmitError.InvalidModelPreference,
                    -> RejectReason.UnsupportedInput
                }
                return TurnResult.SyncRejected(reason = reason)
            }
        }
        // With no header seed the input is sent through submitAgain, and otherwise through submit
        // with the seed.
        val result = when (options) {
            null -> actions.submitAgain(submitInput)
            else -> actions.submit(submitInput, options)
        }
        if (result is QuestionResult.LocalRejected) {
            return TurnResult.BeginRejected(result.reason.name)
        }
        // Any result that is not LocalRejected is cast to Begun, so any other QuestionResult type
        // would throw ClassCastException here.
        val begin = result as QuestionResult.Begun
        // The begun callback fires before the recovery entry exists and before the input is
        // cleared.
        onSubmitBegun()
        val token = RestoreToken(begin.ref.value)
        // The entry stores the caller's input, not submitInput. If startSubmit mapped the input
        // itself, the entry holds null.
        recoveryEntries[token.value] = RecoveryEntry(
            snapshot = snapshot,
            context = captureContext(checkedInput),
            preparedSubmitInput = input,
            restorable = false,
        )
        // The draft is cleared only after the question has begun, so every earlier rejection
        // leaves it in place.
        viewModel.clearInput()
        if (clearAfterSend) {
            clearContextAfterSend()
        }
        // The original input, which may be null, is passed on rather than submitInput, so
        // validateContent sees what the caller supplied.
        return submitRequest(
            actions = actions,
            item = begin.ref,
            token = token,
            preflightInput = checkedInput,
            input = input,
            questionId = begin.questionId,
            requestId = begin.requestId,
        )
    }
}
