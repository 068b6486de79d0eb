/*
 * Keeps the whole draft of a chat input in one MutableStateFlow: text, segments, attachments,
 * primary-skill choices and voice-input flags. Each change is a copy made inside state.update.
 * Dictation works against a snapshot: setSelection saves the current text, segments and selection
 * into the voiceInputBase fields. Partial results go to voicePartialText and lastVoiceText.
 * insertVoiceText then splices the final text into that snapshot, while restoreText and
 * collapseSegments put the snapshot back. onRuntimeStateChanged maps recognizer phases onto these
 * flags; setSending arms voiceAwaitingFinal so that the next IDLE phase commits the dictated text.
 * Attachments are deduplicated through a chain of identifier fields.
 */
package app.primaryskill

import app.chat.input.InputAttachment
import app.chat.input.InputOption
import app.chat.input.InputOptionGroup
import app.chat.input.InputReference
import app.chat.input.InputSegment
import app.chat.input.LlmModelInput
import app.chat.input.TemplateAttachment
import app.chat.input.TextSelection
import app.chat.input.VoicePermissionState
import app.gesture.VoiceInputTarget
import app.session.PermissionState
import app.session.VoiceInputError
import app.session.VoiceInputPhase
import app.session.VoiceInputRuntimeState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlin.math.max
import kotlin.math.min

/**
 * VoiceInputViewModel
 *
 * 语音视图模型
 */
class VoiceInputViewModel(
    initialState: ProjectDetailInputDraftState = ProjectDetailInputDraftState()
) {
    /**
     * Only selectOption uses this; it passes each new option map to saveSelectedOptions.
     */
    private val tracker = PrimarySkillResolver()
    /**
     * Single source of truth; every method replaces the value with a copy rather than mutating it.
     */
    private val state = MutableStateFlow(initialState)

    /**
     * Read-only view for observers; writes go only through this class's methods.
     */
    val uiState: StateFlow<ProjectDetailInputDraftState> = state.asStateFlow()

    /**
     * Resets all draft content, skill choices and voice session fields in one update, keeping only
     * the attachments the predicate accepts, in their original order; the default predicate
     * rejects every attachment.
     */
    fun clearAttachmentsExcept(
        preserveAttachment: (InputAttachment) -> Boolean = { false }
    ) {
        state.update { base ->
            base.copy(
                text = "",
                placeholder = "",
                segments = emptyList(),
                attachments = base.attachments.filter(preserveAttachment),
                primarySkill = null,
                primarySkillOptions = emptyList(),
                selectedPrimarySkillOptions = emptyMap(),
                primarySkillModelSelector = null,
                selectedPrimarySkillModel = null,
                templateAttachment = null,
                voiceInputBaseText = "",
                voiceInputBaseSegments = emptyList(),
                voiceInputSelectionStart = null,
                voiceInputSelectionEnd = null,
                voicePartialText = "",
                voiceRecording = false,
                voicePointerOutside = false,
                voiceTarget = VoiceInputTarget.NONE,
                voiceAwaitingFinal = false,
                pendingUpdateSeq = base.pendingUpdateSeq + 1,
            )
        }
    }
    /**
     * Ends the voice session and puts text and segments back from the snapshot, dropping anything
     * dictation inserted; without a prior setSelection the base fields are empty, so text and
     * segments become empty too.
     */
    fun clearInput() {
        lastVoiceText = ""
        state.update { current ->
            val restored = collapseSegments(current)
            current.copy(
                text = restored.text,
                segments = restored.segments,
                voiceInputBaseText = "",
                voiceInputBaseSegments = emptyList(),
                voiceInputSelectionStart = null,
                voiceInputSelectionEnd = null,
                voicePartialText = "",
                voiceRecording = false,
                voicePointerOutside = false,
                voiceTarget = VoiceInputTarget.NONE,
                voiceAwaitingFinal = false,
                pendingUpdateSeq = current.pendingUpdateSeq + 1,
            )
        }
    }

    /**
     * Ends recording through mergeState, which clears the snapshot, selection, partial text and
     * awaiting-final flag; text and segments stay as they are.
     */
    fun resetState() {
        lastVoiceText = ""
        state.update { current ->
            mergeState(
                current,
                current.copy(
                    voiceRecording = false,
                    voicePointerOutside = false,
                    voiceTarget = VoiceInputTarget.NONE,
                )
            )
        }
    }

    /**
     * Commits final recognized text: a blank result restores the snapshot and reports NoAudio.
     * Otherwise insertText splices the text in, then mergeState clears the snapshot and selection,
     * so the cursor insertText computed does not survive this call.
     */
    fun insertVoiceText(voiceText: String): ArtifactProjectLabeler {
        if (voiceText.isBlank()) {
            restoreText()
            return ArtifactProjectLabeler.NoAudio
        }
        // Cleared first so a later finishVoiceInput or takeVoiceText cannot commit the same text
        // again.
        lastVoiceText = ""
        state.update { current ->
            val updated = insertText(current, voiceText)
            mergeState(
                updated,
                updated.copy(
                    voiceRecording = false,
                    voicePointerOutside = false,
                    voiceTarget = VoiceInputTarget.NONE,
                )
            )
        }
        return ArtifactProjectLabeler.InsertedText
    }

    /**
     * Starts a dictation target by snapshotting the current text and segments as the base. A null
     * start keeps the old start; a null end falls back to start, then to the old end, so
     * setSelection(3, null) gives a caret at 3..3.
     */
    fun setSelection(start: Int?, end: Int?) {
        lastVoiceText = ""
        state.update { current ->
            current.copy(
                voiceInputBaseText = current.text,
                voiceInputBaseSegments = current.segments,
                voiceInputSelectionStart = start ?: current.voiceInputSelectionStart,
                voiceInputSelectionEnd = end ?: start ?: current.voiceInputSelectionEnd,
                voicePartialText = "",
                voiceError = null,
                voiceRecording = false,
                voicePointerOutside = false,
                voiceTarget = VoiceInputTarget.NONE,
                voiceAwaitingFinal = false,
            )
        }
    }

    /**
     * A blank partial still overwrites voicePartialText but not lastVoiceText, so the last
     * non-blank result survives a recognizer that ends with an empty update.
     */
    fun setVoiceText(voiceText: String) {
        if (voiceText.isNotBlank()) {
            lastVoiceText = voiceText
        }
        state.update { current ->
            current.copy(
                voicePartialText = voiceText,
            )
        }
    }

    /**
     * Stops any recording and drops the partial, keeping snapshot and selection so a retry after
     * permission is granted targets the same place.
     */
    fun setPermissionDenied(permanent: Boolean) {
        lastVoiceText = ""
        state.update { current ->
            current.copy(
                voicePartialText = "",
                voicePermissionState = if (permanent) {
                    VoicePermissionState.PERMANENTLY_DENIED
                } else {
                    VoicePermissionState.DENIED
                },
                voiceRecording = false,
                voicePointerOutside = false,
                voiceTarget = VoiceInputTarget.NONE,
                voiceAwaitingFinal = false,
            )
        }
    }

    /**
     * Maps the error code first, then restores text from the snapshot only when one exists; with
     * no snapshot the current text is kept. useSelectionEnd = false keeps the selection, and the
     * error message stays because mergeState does not touch voiceError.
     */
    fun handleError(error: VoiceInputError?): ArtifactProjectLabeler {
        val result = error.toRecognitionResult()
        state.update { current ->
            val restored = if (hasContent(current)) collapseSegments(current) else current
            mergeState(
                restored,
                current.copy(
                    text = restored.text,
                    segments = restored.segments,
                    voiceError = error?.message,
                    voiceRecording = false,
                    voicePointerOutside = false,
                    voiceTarget = VoiceInputTarget.NONE,
                    pendingUpdateSeq = current.pendingUpdateSeq + 1,
                ),
                useSelectionEnd = false,
            )
        }
        // Cleared after the update so the failed session's text cannot be committed by a later
        // finish.
        lastVoiceText = ""
        return result
    }

    /**
     * Returns a result only when the session ends (ERROR, or IDLE after setSending armed the final
     * commit); other phases just update flags and return null.
     */
    fun onRuntimeStateChanged(runtimeState: VoiceInputRuntimeState): ArtifactProjectLabeler? {
        if (runtimeState.phase == VoiceInputPhase.ERROR) {
            return handleError(runtimeState.error)
        }
        // Reads the current value outside update; IDLE with voiceAwaitingFinal set is the signal
        // to commit the dictated text.
        if (runtimeState.phase == VoiceInputPhase.IDLE && uiState.value.voiceAwaitingFinal) {
            return finishVoiceInput()
        }
        // LISTENING and RECOGNIZING count as recording unless the final result is already awaited;
        // REQUESTING_PERMISSION and STOPPING keep the previous flag. ERROR was handled above, and
        // its branch only keeps the when exhaustive.
        state.update { current ->
            val recording = when (runtimeState.phase) {
                VoiceInputPhase.LISTENING,
                VoiceInputPhase.RECOGNIZING -> !current.voiceAwaitingFinal
                VoiceInputPhase.IDLE,
                VoiceInputPhase.ERROR -> false
                VoiceInputPhase.REQUESTING_PERMISSION,
                VoiceInputPhase.STOPPING -> current.voiceRecording
            }
            current.copy(
                voicePermissionState = runtimeState.permissionState.toVoicePermissionState(),
                voiceError = runtimeState.error?.message,
                voiceRecording = recording,
                voicePointerOutside = if (recording) current.voicePointerOutside else false,
                voiceTarget = if (recording || (current.voiceAwaitingFinal && current.voiceTarget == VoiceInputTarget.SEND)) {
                    current.voiceTarget
                } else {
                    VoiceInputTarget.NONE
                },
            )
        }
        return null
    }

    fun clearVoice() {
        resetState()
    }

    /**
     * Both values arm voiceAwaitingFinal, so the next IDLE phase commits the text; only the target
     * differs (SEND or NONE).
     */
    fun setSending(sending: Boolean) {
        state.update { current ->
            current.copy(
                voiceRecording = false,
                voicePointerOutside = false,
                voiceTarget = if (sending) VoiceInputTarget.SEND else VoiceInputTarget.NONE,
                voiceAwaitingFinal = true,
            )
        }
    }

    /**
     * Choosing CANCEL marks the pointer as outside, which drives the cancel feedback; any other
     * target clears it.
     */
    fun setRecordingTarget(target: VoiceInputTarget) {
        state.update { current ->
            val isCancel = target == VoiceInputTarget.CANCEL
            current.copy(
                voicePointerOutside = isCancel,
                voiceTarget = target,
            )
        }
    }

    /**
     * Like resetState but also hides the voice panels and gives the keyboard back.
     */
    fun reset() {
        lastVoiceText = ""
        state.update { current ->
            mergeState(
                current,
                current.copy(
                    voiceVisible = false,
                    voiceAsKeyboard = false,
                    showPressToSpeakPanel = false,
                    keyboardSuppressedByVoice = false,
                    voiceRecording = false,
                    voicePointerOutside = false,
                    voiceTarget = VoiceInputTarget.NONE,
                )
            )
        }
    }

    /**
     * Drops the partial result and recording flags but keeps the snapshot and selection, unlike
     * clearErrors.
     */
    fun clearPending() {
        lastVoiceText = ""
        state.update { current ->
            current.copy(
                voicePartialText = "",
                voiceRecording = false,
                voicePointerOutside = false,
                voiceTarget = VoiceInputTarget.NONE,
                voiceAwaitingFinal = false,
            )
        }
    }

    /**
     * Removes every attachment that sameAttachment matches; returning base unchanged when nothing
     * matched avoids bumping pendingUpdateSeq.
     */
    fun removeAttachment(attachment: InputAttachment) {
        state.update { base ->
            val next = base.attachments.filterNot { candidate ->
                sameAttachment(candidate, attachment)
            }
            if (next != base.attachments) {
                base.copy(
                    attachments = next,
                    pendingUpdateSeq = base.pendingUpdateSeq + 1
                )
            } else {
                base
            }
        }
    }

    /**
     * Blank keys are ignored, and an all-blank set leaves state untouched. A candidate is removed
     * when any of its searchKeys, including its name, is in the set.
     */
    fun removeAttachmentsWithKeys(keys: Set<String>) {
        val filteredKeys = keys.filter { it.isNotBlank() }.toSet()
        if (filteredKeys.isEmpty()) return
        state.update { base ->
            val next = base.attachments.filterNot { candidate ->
                searchKeys(candidate).any { it in filteredKeys }
            }
            if (next != base.attachments) {
                base.copy(
                    attachments = next,
                    pendingUpdateSeq = base.pendingUpdateSeq + 1
                )
            } else {
                base
            }
        }
    }

    /**
     * Replaces draft content and skill choices in one step; voice session fields and panel flags
     * are left as they are.
     */
    fun applySnapshot(snapshot: ProjectDetailInputDraftSnapshot) {
        state.update { current ->
            current.copy(
                text = snapshot.text,
                placeholder = snapshot.placeholder,
                segments = snapshot.segments,
                attachments = snapshot.attachments,
                primarySkill = snapshot.primarySkill,
                primarySkillOptions = snapshot.primarySkillOptions,
                selectedPrimarySkillOptions = snapshot.selectedPrimarySkillOptions,
                primarySkillModelSelector = snapshot.primarySkillModelSelector,
                selectedPrimarySkillModel = snapshot.selectedPrimarySkillModel,
                templateAttachment = snapshot.templateAttachment,
                pendingUpdateSeq = current.pendingUpdateSeq + 1,
            )
        }
    }

    /**
     * Like clearInput, but the snapshot is restored only when one holds content; otherwise the
     * current text and segments are kept.
     */
    fun normalize() {
        lastVoiceText = ""
        state.update { current ->
            val base = if (hasContent(current)) collapseSegments(current) else current
            base.copy(
                text = base.text,
                segments = base.segments,
                voiceInputBaseText = "",
                voiceInputBaseSegments = emptyList(),
                voiceInputSelectionStart = null,
                voiceInputSelectionEnd = null,
                voicePartialText = "",
                voiceRecording = false,
                voicePointerOutside = false,
                voiceTarget = VoiceInputTarget.NONE,
                voiceAwaitingFinal = false,
                pendingUpdateSeq = current.pendingUpdateSeq + 1,
            )
        }
    }

    /**
     * Rebuilds text from the snapshot: from the joined text of the base segments when there are
     * any, else from the base text. Segments become the base segments, which are empty for plain
     * text.
     */
    private fun collapseSegments(current: ProjectDetailInputDraftState): ProjectDetailInputDraftState {
        return current.copy(
            text = if (current.voiceInputBaseSegments.isNotEmpty()) {
                current.voiceInputBaseSegments.joinToString(separator = "") { it.text }
            } else {
                current.voiceInputBaseText
            },
            segments = current.voiceInputBaseSegments,
        )
    }

    /**
     * Sets text and segments together; callers must keep them consistent, since nothing here
     * derives one from the other.
     */
    fun setTextSegments(text: String, segments: List<InputSegment>) {
        state.update { current ->
            current.copy(
                text = text,
                segments = segments,
                pendingUpdateSeq = current.pendingUpdateSeq + 1,
            )
        }
    }

    fun setModel(model: LlmModelInput) {
        state.update { current ->
            current.copy(
                selectedPrimarySkillModel = model,
                pendingUpdateSeq = current.pendingUpdateSeq + 1,
            )
        }
    }

    /**
     * Also resets selectedThirdServiceCount to 0 and, unlike the content setters, leaves
     * pendingUpdateSeq unchanged.
     */
    fun setSettings(service: TextSelection?) {
        state.update { current ->
            current.copy(
                selectedThirdService = service,
                selectedThirdServiceCount = 0,
            )
        }
    }

    fun setNotice(notice: TemplateAttachment?) {
        state.update { current ->
            current.copy(
                templateAttachment = notice,
                pendingUpdateSeq = current.pendingUpdateSeq + 1,
            )
        }
    }

    fun addAttachment(attachment: InputAttachment) {
        addAttachments(listOf(attachment))
    }

    /**
     * Only text changes; existing segments are kept.
     */
    fun setText(text: String) {
        state.update { current ->
            current.copy(
                text = text,
                pendingUpdateSeq = current.pendingUpdateSeq + 1,
            )
        }
    }

    /**
     * Skips items whose key is already attached or already appeared earlier in the batch, because
     * keys.add returns false on a repeat. Example: existing [id 1], batch [id 1, id 2, id 2]
     * appends one id 2 item.
     */
    fun addAttachments(attachments: List<InputAttachment>) {
        if (attachments.isEmpty()) return
        state.update { base ->
            val current = base.attachments
            val keys = current.mapTo(mutableSetOf()) { attachmentKey(it) }
            val toAdd = attachments.filter { item ->
                keys.add(attachmentKey(item))
            }
            val next = current + toAdd
            if (next != base.attachments) {
                base.copy(attachments = next, pendingUpdateSeq = base.pendingUpdateSeq + 1)
            } else {
                base
            }
        }
    }

    /**
     * Writes voiceVisible only when it differs, so an unchanged value makes no new copy.
     */
    fun setExpanded(expanded: Boolean) {
        state.update { base ->
            if (base.voiceVisible != expanded) {
                base.copy(voiceVisible = expanded)
            } else {
                base
            }
        }
    }

    /**
     * Writes showExpandedInput only when it differs from the argument.
     */
    fun setRecording(recording: Boolean) {
        state.update { base ->
            if (base.showExpandedInput != recording) {
                base.copy(showExpandedInput = recording)
            } else {
                base
            }
        }
    }

    /**
     * Appends a reference-only segment at the end; text is not changed.
     */
    fun addReference(reference: InputReference) {
        state.update { current ->
            val updated = current.segments + InputSegment(
                reference = reference
            )
            current.copy(
                segments = updated,
                pendingUpdateSeq = current.pendingUpdateSeq + 1,
            )
        }
    }

    /**
     * Exports the current draft through toPayload, the counterpart of applySnapshot.
     */
    fun getHistory(): ProjectDetailInputDraftSnapshot {
        return uiState.value.toPayload()
    }

    /**
     * Replaces every attachment with the same key in place; with no match or an equal item nothing
     * changes, and nothing is appended.
     */
    fun updateAttachment(updated: InputAttachment) {
        val key = attachmentKey(updated)
        state.update { base ->
            var changed = false
            val next = base.attachments.map { item ->
                if (attachmentKey(item) == key && item != updated) {
                    changed = true
                    updated
                } else {
                    item
                }
            }
            if (changed) {
                base.copy(attachments = next, pendingUpdateSeq = base.pendingUpdateSeq + 1)
            } else {
                base
            }
        }
    }

    /**
     * A missing bound falls back to the other, and both missing means the end of text. Both are
     * clamped to the text and ordered. Example: "hello", start 7, end 2 gives s=5, e=2, range
     * 2..5.
     */
    private fun computeRange(text: String, start: Int?, end: Int?): VoiceInsertionRange {
        val s = (start ?: end ?: text.length).coerceIn(0, text.length)
        val e = (end ?: start ?: s).coerceIn(0, text.length)
        return VoiceInsertionRange(min(s, e), max(s, e))
    }

    /**
     * Like computeRange, but a reference segment counts as one unit, so ["ab", ref, "cd"] has
     * length 5.
     */
    private fun computeSegmentRange(segments: List<InputSegment>, start: Int?, end: Int?): VoiceInsertionRange {
        val length = segments.sumOf { segment ->
            if (segment.reference != null) 1 else segment.text.length
        }
        val s = (start ?: end ?: length).coerceIn(0, length)
        val e = (end ?: start ?: s).coerceIn(0, length)
        return VoiceInsertionRange(min(s, e), max(s, e))
    }

    /**
     * Splices into the snapshot rather than the live text, so the inserted text replaces the
     * selection the user had when dictation began. The segment path is used whenever the snapshot
     * has segments.
     */
    private fun insertText(current: ProjectDetailInputDraftState, text: String): ProjectDetailInputDraftState {
        val hasSegments = current.voiceInputBaseSegments.isNotEmpty()
        val range = if (hasSegments) {
            computeSegmentRange(
                current.voiceInputBaseSegments,
                current.voiceInputSelectionStart,
                current.voiceInputSelectionEnd
            )
        } else {
            computeRange(
                current.voiceInputBaseText,
                current.voiceInputSelectionStart,
                current.voiceInputSelectionEnd
            )
        }
        // Cursor lands right after the inserted text: range 2..4 with "abc" gives 5.
        val nextCursor = range.start + text.length
        val nextSegments = if (hasSegments) {
            replaceInSegments(
                current.voiceInputBaseSegments,
                text,
                current.voiceInputSelectionStart,
                current.voiceInputSelectionEnd
            )
        } else {
            emptyList()
        }
        // With segments, text is rebuilt from them so the two stay in step; otherwise segments are
        // left empty.
        val nextText = if (hasSegments) {
            nextSegments.joinToString(separator = "") { it.text }
        } else {
            replaceRange(
                current.voiceInputBaseText,
                text,
                current.voiceInputSelectionStart,
                current.voiceInputSelectionEnd
            )
        }
        return current.copy(
            text = nextText,
            segments = nextSegments,
            voiceInputSelectionStart = nextCursor,
            voiceInputSelectionEnd = nextCursor,
            voicePartialText = text,
            pendingUpdateSeq = current.pendingUpdateSeq + 1,
        )
    }

    /**
     * Empty replacement returns the text untouched, and no selection means append. Example:
     * "hello" with 1..3 and "X" gives "hXlo".
     */
    private fun replaceRange(text: String, replacement: String, start: Int?, end: Int?): String {
        if (replacement.isEmpty()) return text
        if (start == null && end == null) return text + replacement
        val range = computeRange(text, start, end)
        val s = range.start.coerceIn(0, text.length)
        val e = range.end.coerceIn(0, text.length)
        return text.substring(0, s) + replacement + text.substring(e)
    }

    private fun hasContent(current: ProjectDetailInputDraftState): Boolean {
        return current.voiceInputBaseText.isNotEmpty() || current.voiceInputBaseSegments.isNotEmpty()
    }

    /**
     * Walks segments with running offsets. Segments outside the range are copied, and the
     * replacement goes before the first one starting at or after range.start. A reference
     * overlapping the range is dropped, and text segments are split around it. Example: ["ab",
     * ref, "cd"] with 1..3 and "Y" gives ["aYcd"].
     */
    private fun replaceInSegments(
        segments: List<InputSegment>,
        replacement: String,
        start: Int?,
        end: Int?,
    ): List<InputSegment> {
        if (replacement.isEmpty()) return segments
        if (start == null && end == null) return appendText(segments, replacement)
        val range = computeSegmentRange(segments, start, end)
        val result = mutableListOf<InputSegment>()
        var inserted = false
        var offset = 0
        for (segment in segments) {
            val length = if (segment.reference != null) 1 else segment.text.length
            val segStart = offset
            val segEnd = offset + length
            offset = segEnd
            // A segment ending exactly at range.start counts as outside, so a caret at 2 in ["ab",
            // ref] yields ["abX", ref].
            if (segEnd <= range.start || segStart >= range.end) {
                if (!inserted && range.start <= segStart) {
                    result.add(InputSegment(text = replacement))
                    inserted = true
                }
                result.add(segment)
                continue
            }
            if (segment.reference != null) {
                if (!inserted) {
                    result.add(InputSegment(text = replacement))
                    inserted = true
                }
                continue
            }
            val text = segment.text
            val localStart = (range.start - segStart).coerceIn(0, text.length)
            val localEnd = (range.end - segStart).coerceIn(0, text.length)
            val before = text.substring(0, localStart)
            val after = text.substring(localEnd)
            if (before.isNotEmpty()) {
                result.add(InputSegment(text = before))
            }
            if (!inserted) {
                result.add(InputSegment(text = replacement))
                inserted = true
            }
            if (after.isNotEmpty()) {
                result.add(InputSegment(text = after))
            }
        }
        // Reached when the range starts at or past the last segment's end.
        if (!inserted) {
            result.add(InputSegment(text = replacement))
        }
        return mergeSegments(result)
    }

    /**
     * Extends the last text segment instead of adding a new one; after a reference a new text
     * segment is appended.
     */
    private fun appendText(
        segments: List<InputSegment>,
        text: String,
    ): List<InputSegment> {
        if (segments.isEmpty()) {
            return listOf(InputSegment(text = text))
        }
        val last = segments.last()
        return if (last.reference == null) {
            segments.dropLast(1) + last.copy(text = last.text + text)
        } else {
            segments + InputSegment(text = text)
        }
    }

    /**
     * Joins adjacent text segments and drops empty ones; each segment is rebuilt from only its
     * text or reference.
     */
    private fun mergeSegments(segments: List<InputSegment>): List<InputSegment> {
        val merged = mutableListOf<InputSegment>()
        segments.forEach { segment ->
            val reference = segment.reference
            if (reference != null) {
                merged.add(InputSegment(reference = reference))
                return@forEach
            }
            val textValue = segment.text
            if (textValue.isEmpty()) return@forEach
            if (merged.isNotEmpty() && merged.last().reference == null) {
                val last = merged.removeAt(merged.lastIndex)
                merged.add(last.copy(text = (last.text + textValue)))
            } else {
                merged.add(InputSegment(text = segment.text))
            }
        }
        return merged
    }

    /**
     * Takes every field from updated, then clears the snapshot, partial text, target and awaiting
     * flag. The selection is cleared, or copied from current when useSelectionEnd is false.
     * Recording flags are left to the callers.
     */
    private fun mergeState(
        current: ProjectDetailInputDraftState,
        updated: ProjectDetailInputDraftState,
        useSelectionEnd: Boolean = true,
    ): ProjectDetailInputDraftState {
        return updated.copy(
            voiceInputBaseText = "",
            voiceInputBaseSegments = emptyList(),
            voiceInputSelectionStart = if (useSelectionEnd) null else current.voiceInputSelectionStart,
            voiceInputSelectionEnd = if (useSelectionEnd) null else current.voiceInputSelectionEnd,
            voicePartialText = "",
            voiceTarget = VoiceInputTarget.NONE,
            voiceAwaitingFinal = false,
        )
    }

    /**
     * Opens the voice panels and records a selection, but takes no snapshot; insertion later reads
     * the base fields set by setSelection.
     */
    fun setSelectionAndFocus(start: Int?, end: Int?) {
        state.update { base ->
            base.copy(
                voiceAsKeyboard = true,
                showPressToSpeakPanel = true,
                voiceInputSelectionStart = start,
                voiceInputSelectionEnd = end ?: start,
                keyboardSuppressedByVoice = true,
                voiceError = null,
            )
        }
    }

    /**
     * Leaves voice-keyboard mode completely, discarding the snapshot, selection and partial result
     * along with the error.
     */
    fun clearErrors() {
        lastVoiceText = ""
        state.update { current ->
            current.copy(
                voiceAsKeyboard = false,
                showPressToSpeakPanel = false,
                voiceInputBaseText = "",
                voiceInputBaseSegments = emptyList(),
                voiceInputSelectionStart = null,
                voiceInputSelectionEnd = null,
                voicePartialText = "",
                keyboardSuppressedByVoice = false,
                voiceError = null,
                voiceRecording = false,
                voicePointerOutside = false,
                voiceTarget = VoiceInputTarget.NONE,
                voiceAwaitingFinal = false,
            )
        }
    }

    /**
     * Loads the skill's placeholder, options and model, and clears any template attachment.
     */
    fun applyPrimarySkill(primarySkill: ProjectDetailPrimarySkillState) {
        state.update { current ->
            current.copy(
                placeholder = primarySkill.placeholder,
                primarySkill = primarySkill.reference,
                primarySkillOptions = primarySkill.optionGroups,
                selectedPrimarySkillOptions = primarySkill.selectedOptions,
                primarySkillModelSelector = primarySkill.modelSelector,
                selectedPrimarySkillModel = primarySkill.selectedModel,
                templateAttachment = null,
                pendingUpdateSeq = current.pendingUpdateSeq + 1,
            )
        }
    }

    /**
     * Blank group keys are ignored. The save runs inside the update lambda, which update re-runs
     * if another write lands first, so saveSelectedOptions can be called more than once per
     * selection.
     */
    fun selectOption(group: InputOptionGroup, option: InputOption) {
        val key = group.key
        if (key.isBlank()) return
        state.update { current ->
            val nextOptions = current.selectedPrimarySkillOptions + (key to option)
            tracker.saveSelectedOptions(
                skillName = current.primarySkill,
                groups = current.primarySkillOptions,
                selectedOptions = nextOptions,
            )
            current.copy(
                selectedPrimarySkillOptions = nextOptions,
                pendingUpdateSeq = current.pendingUpdateSeq + 1,
            )
        }
    }

    fun disable() {
        state.update { current ->
            current.copy(
                selectedPrimarySkillModel = null,
                pendingUpdateSeq = current.pendingUpdateSeq + 1,
            )
        }
    }

    /**
     * Clears only the skill-related fields and the template; text and segments are left as they
     * are.
     */
    fun clearSegmentsAndText() {
        state.update { current ->
            current.copy(
                placeholder = "",
                primarySkill = null,
                primarySkillOptions = emptyList(),
                selectedPrimarySkillOptions = emptyMap(),
                primarySkillModelSelector = null,
                selectedPrimarySkillModel = null,
                templateAttachment = null,
                pendingUpdateSeq = current.pendingUpdateSeq + 1,
            )
        }
    }

    fun clearNotice() {
        setNotice(null)
    }

    /**
     * Always built with start <= end by computeRange and computeSegmentRange.
     */
    private data class VoiceInsertionRange(
        val start: Int,
        val end: Int
    )

    /**
     * Prefers the live partial and falls back to lastVoiceText. On a hit it restores text from the
     * snapshot and returns the dictated text to the caller instead of inserting it, keeping the
     * snapshot and selection. On a miss it restores and returns null.
     */
    fun takeVoiceText(): String? {
        val text = (uiState.value.voicePartialText.takeIf { it.isNotBlank() } ?: lastVoiceText)
        return if (text.isNotBlank()) {
            state.update { current ->
                val restored = collapseSegments(current)
                current.copy(
                    text = restored.text,
                    segments = restored.segments,
                    voicePartialText = "",
                    voiceRecording = false,
                    voicePointerOutside = false,
                    voiceTarget = VoiceInputTarget.NONE,
                    voiceAwaitingFinal = false,
                    pendingUpdateSeq = current.pendingUpdateSeq + 1,
                )
            }
            lastVoiceText = ""
            text
        } else {
            restoreText()
            null
        }
    }

    /**
     * Picks text the same way as takeVoiceText, but commits it through insertVoiceText.
     */
    private fun finishVoiceInput(): ArtifactProjectLabeler {
        val text = uiState.value.voicePartialText.takeIf { it.isNotBlank() } ?: lastVoiceText
        if (text.isBlank()) {
            restoreText()
            return ArtifactProjectLabeler.NoAudio
        }
        return insertVoiceText(text)
    }

    /**
     * Only the two socket codes map to NetworkFailed; a null error or any other code is a
     * recognition failure.
     */
    private fun VoiceInputError?.toRecognitionResult(): ArtifactProjectLabeler {
        return when (this?.code) {
            "socket_retry_exhausted", "socket_send_failed" -> ArtifactProjectLabeler.NetworkFailed
            else -> ArtifactProjectLabeler.RecognitionFailed
        }
    }

    /**
     * Puts the snapshot's text and segments back and ends the session; useSelectionEnd = false
     * keeps the selection for a retry.
     */
    fun restoreText() {
        lastVoiceText = ""
        state.update { current ->
            val restored = collapseSegments(current)
            mergeState(
                current,
                current.copy(
                    text = restored.text,
                    segments = restored.segments,
                    voiceRecording = false,
                    voicePointerOutside = false,
                    voiceTarget = VoiceInputTarget.NONE,
                    pendingUpdateSeq = current.pendingUpdateSeq + 1,
                ),
                useSelectionEnd = false,
            )
        }
    }

    /**
     * The last non-blank partial result, kept outside the flow so a blank final update does not
     * lose it; every session-ending path resets it.
     */
    private var lastVoiceText: String = ""

    /**
     * One-to-one mapping between the session and input permission enums.
     */
    private fun PermissionState.toVoicePermissionState(): VoicePermissionState {
        return when (this) {
            PermissionState.UNKNOWN -> VoicePermissionState.UNKNOWN
            PermissionState.GRANTED -> VoicePermissionState.GRANTED
            PermissionState.DENIED -> VoicePermissionState.DENIED
            PermissionState.PERMANENTLY_DENIED -> VoicePermissionState.PERMANENTLY_DENIED
            PermissionState.SETTINGS_REQUIRED -> VoicePermissionState.SETTINGS_REQUIRED
        }
    }

    /**
     * The first non-null identifier in a fixed order, with name as the last fallback; blank values
     * are not skipped.
     */
    private fun attachmentKey(attachment: InputAttachment): String {
        return attachment.id
            ?: attachment.fileId
            ?: attachment.artifactId
            ?: attachment.editFileId
            ?: attachment.localPath
            ?: attachment.webUrl
            ?: attachment.name
    }

    /**
     * Every identifier plus the name, so removal by key can match on any of them.
     */
    private fun searchKeys(attachment: InputAttachment): Set<String> {
        return setOfNotNull(
            attachmentKey(attachment),
            attachment.id,
            attachment.fileId,
            attachment.artifactId,
            attachment.editFileId,
            attachment.localPath,
            attachment.webUrl,
            attachment.name
        )
    }

    /**
     * Identifiers without the name, with blanks removed, for sameAttachment.
     */
    private fun attachmentKeys(attachment: InputAttachment): Set<String> {
        return setOfNotNull(
            attachment.id,
            attachment.fileId,
            attachment.artifactId,
            attachment.editFileId,
            attachment.localPath,
            attachment.webUrl
        ).filter { it.isNotBlank() }.toSet()
    }

    /**
     * Attachments with no identifiers match by name, and one-sided identifiers never match.
     * Otherwise any shared value matches: {fileId f1, localPath /a} and {localPath /a} are the
     * same.
     */
    private fun sameAttachment(first: InputAttachment, second: InputAttachment): Boolean {
        val firstKeys = attachmentKeys(first)
        val secondKeys = attachmentKeys(second)
        if (firstKeys.isEmpty() && secondKeys.isEmpty()) {
            return first.name == second.name
        }
        if (secondKeys.isEmpty() || firstKeys.isEmpty()) return false
        return firstKeys.any { it in secondKeys }
    }

    private companion object
}
