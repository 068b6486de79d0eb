/*
 * An editable text field that mixes plain text with reference chips. Each reference is stored as a
 * U+FFFC character carrying a ReferenceSpan, followed by a plain U+200B anchor. User edits pass
 * through cleanupSpans and parseSegments into a merged segment list, which is sent to the content
 * listener. applySegments goes the other way: it rebuilds the text from a segment list supplied by
 * the caller. pendingSegments and pendingVersion remember the last list produced here, so an echo
 * of it is recognised and a stale list with the same version cannot overwrite typing. Each
 * programmatic edit here sets ignoreTextChanges so the watcher does not re-parse half-finished
 * changes.
 */
package com.altavik.shared.input.mixed

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.view.textclassifier.TextClassifier
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.doOnPreDraw
import app.chat.input.InputReference
import app.chat.input.AltavikInputSegment
import inputspan.ReferenceSpan
import kotlin.math.max
import kotlin.math.min

class AltavikMixedEditorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {
    /**
     * The last rendered or parsed list; applySegments skips the rebuild when an incoming list
     * equals it.
     */
    private var segments: List<AltavikInputSegment> = emptyList()
    /**
     * The list most recently produced by a local edit, waiting for the caller to send it back;
     * cleared once that echo arrives or a newer version replaces it.
     */
    private var pendingSegments: List<AltavikInputSegment>? = null
    /**
     * The content version that was current when pendingSegments was produced; an incoming list
     * that differs from pendingSegments but carries this version is rejected as stale.
     */
    private var pendingVersion: Long? = null
    /**
     * Recorded on every applySegments call and copied into pendingVersion on each local sync.
     */
    private var lastContentVersion: Long? = null
    /**
     * Limits scheduleRenderReset to a single queued pre-draw callback.
     */
    private var renderPending = false
    /**
     * While true, the watcher returns early; it is set around every programmatic edit so the edit
     * produces at most one explicit sync.
     */
    private var ignoreTextChanges = false
    /**
     * The last non-negative selection, which getSelectionRange uses when the live selection reads
     * -1.
     */
    private var lastSelectionStart = 0
    private var lastSelectionEnd = 0
    private var contentChangedListener: ((String, List<AltavikInputSegment>) -> Unit)? = null
    private var lineCountListener: ((Int) -> Unit)? = null
    /**
     * The last count sent to lineCountListener, so the listener fires only on a change.
     */
    private var renderedLineCount = 0

    init {
        isSaveEnabled = false // 关闭 TextView 自带状态恢复
        freezesText = false // 防止文本在配置变化时被冻结
        // A no-op classifier returns no entities, so selections get no smart-selection
        // suggestions.
        textClassifier = TextClassifier.NO_OP
        inputType = InputType.TYPE_CLASS_TEXT or
            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
            InputType.TYPE_TEXT_FLAG_MULTI_LINE
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // A null editable or a programmatic edit is ignored. Orphan placeholders are stripped
            // before parsing so they never reach the segment list. The deletions in cleanupSpans
            // retrigger this watcher, but they return early because cleanupSpans sets the flag
            // itself.
            override fun afterTextChanged(s: Editable?) {
                val editable = s ?: return
                if (ignoreTextChanges) return
                cleanupSpans(editable)
                syncFromEditable(editable)
            }
        })
    }

    /**
     * The listener receives the plain text, which leaves references out, together with the merged
     * segment list after every local sync.
     */
    fun setOnContentChangedListener(listener: (String, List<AltavikInputSegment>) -> Unit) {
        contentChangedListener = listener
    }

    /**
     * The listener fires here only if the current count differs from the last reported one, so a
     * listener set later may not receive the existing count right away.
     */
    fun setOnRenderedLineCountChangedListener(listener: ((Int) -> Unit)?) {
        lineCountListener = listener
        updateRenderedLineCount()
    }

    /**
     * Both raw selection ends are converted to visible counts, in which a whole reference counts
     * as one character.
     */
    fun getSelectionOffsets(): Pair<Int, Int> {
        val (start, end) = getSelectionRange()
        return countVisibleChars(start) to countVisibleChars(end)
    }

    /**
     * Walks from the start up to offset. A spanned placeholder adds one and jumps past its anchor,
     * while a stray U+FFFC or U+200B adds nothing. Example: "a", a spanned U+FFFC, U+200B, "b"
     * with offset 4 gives 1, then 2 with a jump to index 3, then 3.
     */
    fun countVisibleChars(offset: Int): Int {
        val text = text ?: return 0
        val target = offset.coerceIn(0, text.length)
        var index = 0
        var visible = 0
        while (index < target) {
            val reference = findSpanAt(text, index)
            if (reference != null) {
                visible += 1
                // The coerceAtLeast keeps the loop advancing even if the span end is not past
                // index.
                index = spanEndSkippingZwsp(text, reference).coerceAtLeast(index + 1)
            } else {
                val ch = text[index]
                if (ch != '\uFFFC' && ch != '\u200B') {
                    visible += 1
                }
                index += 1
            }
        }
        return visible
    }

    /**
     * The inverse of countVisibleChars: it returns the raw index reached after passing target
     * visible characters. With the same example text, target 2 stops after the anchor at index 3.
     * A target larger than the visible count returns the text length.
     */
    fun offsetOfVisibleChar(target: Int): Int {
        val text = text ?: return 0
        val wanted = target.coerceAtLeast(0)
        var index = 0
        var visible = 0
        while (index < text.length && visible < wanted) {
            val reference = findSpanAt(text, index)
            if (reference != null) {
                visible += 1
                index = spanEndSkippingZwsp(text, reference).coerceAtLeast(index + 1)
            } else {
                val ch = text[index]
                if (ch != '\uFFFC' && ch != '\u200B') {
                    visible += 1
                }
                index += 1
            }
        }
        return index.coerceIn(0, text.length)
    }

    /**
     * Replaces the whole content. The reference takes the place of the query's first placeholder,
     * or is put in front of the query when there is none. The caret goes to the end.
     */
    fun replaceWithReference(reference: InputReference, query: String) {
        val next = segmentsAround(reference, query)
        segments = next
        // The new list is marked pending before the rebuild so the caller's echo of it is
        // recognised in applySegments.
        pendingSegments = next
        ignoreTextChanges = true
        // Watcher events are suppressed during the rebuild; the explicit sync below then notifies
        // the listener once with the parsed result.
        setText(buildSpannable(next), TextView.BufferType.EDITABLE)
        setSelection(text?.length ?: 0)
        ignoreTextChanges = false
        syncFromEditable(text ?: return)
        requestFocus()
    }

    /**
     * Returns true only when the text was rebuilt. An incoming list equal to pending clears it. A
     * different list with the pending version is dropped and pending is kept. Any other version
     * discards pending and applies. Example: local typing made pending at version 5; a list tagged
     * 5 that differs is ignored, while one tagged 6 is applied.
     */
    fun applySegments(
        segments: List<AltavikInputSegment>,
        plainText: String,
        contentVersion: Long = 0
    ): Boolean {
        val normalizedSegments = normalizeSegments(segments, plainText)
        pendingSegments?.let { pending ->
            if (normalizedSegments == pending) {
                pendingSegments = null
                pendingVersion = null
            } else if (contentVersion == pendingVersion) {
                return false
            } else {
                pendingSegments = null
                pendingVersion = null
            }
        }
        lastContentVersion = contentVersion
        if (normalizedSegments == this.segments) return false

        // The raw selection is read before setText and restored afterwards, clamped to the new
        // length; if the content differs, the same offsets may land on different characters.
        val (selectionStart, selectionEnd) = getSelectionRange()
        this.segments = normalizedSegments
        ignoreTextChanges = true
        setText(buildSpannable(normalizedSegments), TextView.BufferType.EDITABLE)
        setClampedSelection(selectionStart, selectionEnd)
        ignoreTextChanges = false
        // Reports the line count after the next layout of the rebuilt text.
        scheduleRenderReset()
        return true
    }

    /**
     * index is a visible-character count, not a raw offset.
     */
    fun setSelectionBySegmentIndex(index: Int) {
        setSelection(offsetOfVisibleChar(index))
    }

    /**
     * Inserts at the larger selection end; selected text is kept, not replaced. Composing spans
     * are removed first so the keyboard's composition does not absorb the insertion.
     */
    fun insertReferenceAtSelection(reference: InputReference) {
        val editable = text ?: return
        val (rawStart, rawEnd) = getSelectionRange()
        requestFocus()
        BaseInputConnection.removeComposingSpans(editable)

        val start = maxOf(rawStart, rawEnd).coerceIn(0, editable.length)
        val leftChar = editable.charAtOrNull(start - 1)
        val rightChar = editable.charAtOrNull(start)
        // A space is added on the left only when the left neighbour is non-whitespace and belongs
        // to no reference, either as its placeholder or its anchor. At index 0, leftChar is null
        // and no space is added.
        val insertLeadingSpace = leftChar?.isWhitespace() == false && findSpanAt(editable, start - 1) == null &&
            findSpanAdjacent(editable, start - 1, backspace = true) == null
        val insertTrailingSpace = rightChar?.isWhitespace() == false && findSpanAt(editable, start) == null
        // Example: caret 2 in "abcd" inserts a space, U+FFFC, U+200B and a space, giving "ab" + 4
        // chars + "cd". The span sits at index 3 and the caret moves to 6.
        val raw = buildString {
            if (insertLeadingSpace) append(' ')
            append(REFERENCE_OBJECT)
            append(REFERENCE_ANCHOR)
            if (insertTrailingSpace) append(' ')
        }

        ignoreTextChanges = true
        editable.insert(start, raw)
        val spanStart = start + if (insertLeadingSpace) 1 else 0
        // The span covers only the U+FFFC; the anchor after it stays plain text.
        editable.setSpan(
            ReferenceSpan(this, reference),
            spanStart,
            spanStart + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setSelection((start + raw.length).coerceAtMost(editable.length))
        ignoreTextChanges = false
        syncFromEditable(editable)
    }

    /**
     * A live value of -1 falls back to the last recorded selection, and both ends are clamped to
     * the current length.
     */
    fun getSelectionRange(): Pair<Int, Int> {
        val len = text?.length ?: 0
        val start = selectionStart.takeIf { it >= 0 } ?: lastSelectionStart
        val end = selectionEnd.takeIf { it >= 0 } ?: lastSelectionEnd
        return start.coerceIn(0, len) to end.coerceIn(0, len)
    }

    /**
     * Re-parses the current text instead of returning the cached list.
     */
    fun snapshot(): Pair<String, List<AltavikInputSegment>> {
        val editable = text ?: return "" to emptyList()
        val parsed = parseSegments(editable)
        return plainTextOf(parsed) to parsed
    }

    /**
     * Keyboards delete through deleteSurroundingText or key events. Both routes reach
     * deleteAtCursor so a single delete removes a whole reference and its anchor. A range
     * selection that touches a reference is deleted directly. Any other request falls through to
     * the default handling.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val connection = super.onCreateInputConnection(outAttrs) ?: return null
        return object : InputConnectionWrapper(connection, true) {
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                if (selectionStart != selectionEnd && hasSpanInSelection()) {
                    return deleteSelection()
                }
                if (beforeLength == 1 && afterLength == 0 && deleteAtCursor(backspace = true)) {
                    return true
                }
                if (beforeLength == 0 && afterLength == 1 && deleteAtCursor(backspace = false)) {
                    return true
                }
                return super.deleteSurroundingText(beforeLength, afterLength)
            }

            override fun sendKeyEvent(event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    when (event.keyCode) {
                        KeyEvent.KEYCODE_DEL -> if (deleteAtCursor(backspace = true)) return true
                        KeyEvent.KEYCODE_FORWARD_DEL -> if (deleteAtCursor(backspace = false)) return true
                    }
                }
                return super.sendKeyEvent(event)
            }
        }
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Only paste actions are wrapped; returning true reports the paste as handled even when it
        // threw.
        if (id != android.R.id.paste && id != android.R.id.pasteAsPlainText) {
            return super.onTextContextMenuItem(id)
        }
        return try {
            super.onTextContextMenuItem(id)
        } catch (_: RuntimeException) {
            // 拦截粘贴时抛出的 RuntimeException 并静默忽略。
            true
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Releasing a touch on a chip deletes that reference and consumes the event, so the
            // default handling does not move the caret.
            findSpanAtTouch(event)?.let { reference ->
                deleteSpan(reference)
                return true
            }
        }
        return try {
            super.onTouchEvent(event)
        } catch (e: IndexOutOfBoundsException) {
            // 拦截触摸处理中抛出的 IndexOutOfBoundsException，防止崩溃。
            true
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // Hardware keys that bypass the input connection get the same whole-reference
            // deletion.
            KeyEvent.KEYCODE_DEL -> deleteAtCursor(backspace = true) || super.onKeyDown(keyCode, event)
            KeyEvent.KEYCODE_FORWARD_DEL -> deleteAtCursor(backspace = false) || super.onKeyDown(keyCode, event)
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateRenderedLineCount()
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // Negative values are not recorded, so the fallback keeps the last real caret.
        if (selStart >= 0 && selEnd >= 0) {
            lastSelectionStart = selStart
            lastSelectionEnd = selEnd
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Posting defers the count until the current change has been processed.
        post { updateRenderedLineCount() }
    }

    override fun onDetachedFromWindow() {
        // Cleared so a later scheduleRenderReset can queue a new callback.
        renderPending = false
        super.onDetachedFromWindow()
    }

    /**
     * Produces the same layout that insertReferenceAtSelection creates, a spanned U+FFFC followed
     * by U+200B, but adds no spaces.
     */
    private fun buildSpannable(segments: List<AltavikInputSegment>): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        mergeSegments(segments).forEach { segment ->
            val reference = segment.reference
            if (reference == null) {
                builder.append(segment.text)
            } else {
                val start = builder.length
                builder.append(REFERENCE_OBJECT)
                builder.setSpan(
                    ReferenceSpan(this, reference),
                    start,
                    start + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(REFERENCE_ANCHOR)
            }
        }
        return builder
    }

    /**
     * Example: the query "find {name} now" yields "find ", the reference, then " now". An empty
     * query yields only the reference, because merging drops empty text.
     */
    private fun segmentsAround(reference: InputReference, query: String): List<AltavikInputSegment> {
        val match = PLACEHOLDER_PATTERN.find(query) ?: return mergeSegments(
            listOf(
                AltavikInputSegment(reference = reference),
                AltavikInputSegment(text = query)
            )
        )
        return buildList {
            val prefix = query.substring(0, match.range.first)
            if (prefix.isNotEmpty()) add(AltavikInputSegment(text = prefix))
            add(AltavikInputSegment(reference = reference))
            val suffix = query.substring(match.range.last + 1)
            if (suffix.isNotEmpty()) add(AltavikInputSegment(text = suffix))
        }.let(::mergeSegments)
    }

    /**
     * When the merged list is empty, non-empty plainText becomes a single text segment, so a
     * caller may send only plain text.
     */
    private fun normalizeSegments(
        segments: List<AltavikInputSegment>,
        plainText: String
    ): List<AltavikInputSegment> {
        val merged = mergeSegments(segments)
        return if (merged.isNotEmpty()) merged
        else plainText.takeIf { it.isNotEmpty() }?.let { listOf(AltavikInputSegment(text = it)) }.orEmpty()
    }

    /**
     * Drops empty text segments, joins neighbouring text segments and rebuilds each reference
     * segment from its reference alone. Example: "a", "", "b", ref, "c" becomes "ab", ref, "c".
     * This makes the equality checks in applySegments independent of how text was split.
     */
    private fun mergeSegments(segments: List<AltavikInputSegment>): List<AltavikInputSegment> {
        if (segments.isEmpty()) return emptyList()
        return ArrayList<AltavikInputSegment>().apply {
            segments.forEach { segment ->
                when {
                    segment.reference != null -> add(AltavikInputSegment(reference = segment.reference))
                    segment.text.isEmpty() -> Unit
                    isNotEmpty() && last().reference == null -> {
                        val previous = removeAt(lastIndex)
                        add(previous.copy(text = previous.text + segment.text))
                    }
                    else -> add(AltavikInputSegment(text = segment.text))
                }
            }
        }
    }

    private fun plainTextOf(segments: List<AltavikInputSegment>): String {
        val builder = StringBuilder()
        segments.forEach {
            if (it.reference == null) builder.append(it.text)
        }
        return builder.toString()
    }

    /**
     * The parsed list becomes pending under the current version so the caller's echo can be
     * matched later.
     */
    private fun syncFromEditable(editable: Editable) {
        val parsed = parseSegments(editable)
        segments = parsed
        pendingSegments = parsed
        pendingVersion = lastContentVersion
        contentChangedListener?.invoke(plainTextOf(parsed), parsed)
        post { updateRenderedLineCount() }
    }

    /**
     * A spanned placeholder becomes a reference segment and consumes its anchor. Unspanned U+FFFC
     * and U+200B characters are dropped, and all other characters collect into text segments.
     */
    private fun parseSegments(editable: Editable): List<AltavikInputSegment> {
        val parsed = mutableListOf<AltavikInputSegment>()
        val raw = StringBuilder()
        var index = 0

        fun flushText() {
            if (raw.isEmpty()) return
            parsed += AltavikInputSegment(text = raw.toString())
            raw.clear()
        }

        while (index < editable.length) {
            val reference = findSpanAt(editable, index)
            if (reference != null) {
                flushText()
                parsed += AltavikInputSegment(reference = reference.reference)
                index = spanEndSkippingZwsp(editable, reference).coerceAtLeast(index + 1)
            } else {
                val ch = editable[index]
                if (ch != REFERENCE_OBJECT && ch != REFERENCE_ANCHOR) {
                    raw.append(ch)
                }
                index += 1
            }
        }

        flushText()
        return mergeSegments(parsed)
    }

    /**
     * Returns false to let the default deletion run: a range selection without references, a caret
     * at the edge or no reference at the target. Backspace checks the character before the caret,
     * and forward delete checks the one at it.
     */
    private fun deleteAtCursor(backspace: Boolean): Boolean {
        if (selectionStart < 0 || selectionEnd < 0) return false
        if (selectionStart != selectionEnd) {
            return if (hasSpanInSelection()) deleteSelection() else false
        }

        val editable = text ?: return false
        val offset = if (backspace) selectionStart - 1 else selectionStart
        if (offset !in editable.indices) return false
        // Example: in "x", a spanned U+FFFC, U+200B with the caret at 3, backspace sees the anchor
        // at 2 and finds the span at 1. It deletes indices 1 to 3 and puts the caret at 1.
        val reference = findSpanAt(editable, offset) ?: findSpanAdjacent(editable, offset, backspace) ?: return false
        val start = editable.getSpanStart(reference).coerceAtLeast(0)
        val end = spanEndSkippingZwsp(editable, reference).coerceAtLeast(start)
        ignoreTextChanges = true
        editable.delete(start, end)
        setSelection(start.coerceAtMost(editable.length))
        ignoreTextChanges = false
        syncFromEditable(editable)
        return true
    }

    private fun hasSpanInSelection(): Boolean {
        val editable = text ?: return false
        val start = min(selectionStart, selectionEnd)
        val end = max(selectionStart, selectionEnd)
        if (start == end) return false
        // A reference counts when its span range overlaps the selection.
        return editable.getSpans(start, end, ReferenceSpan::class.java).any {
            editable.getSpanStart(it) < end && editable.getSpanEnd(it) > start
        }
    }

    private fun deleteSelection(): Boolean {
        val editable = text ?: return false
        val start = min(selectionStart, selectionEnd)
        val end = max(selectionStart, selectionEnd)
        if (start == end) return false
        ignoreTextChanges = true
        editable.delete(start, end)
        setSelection(start.coerceAtMost(editable.length))
        ignoreTextChanges = false
        syncFromEditable(editable)
        return true
    }

    /**
     * Removes the placeholder together with its anchor, if present; a detached span or one with an
     * empty range is ignored.
     */
    private fun deleteSpan(reference: ReferenceSpan) {
        val editable = text ?: return
        val start = editable.getSpanStart(reference)
        val end = editable.getSpanEnd(reference)
        if (start < 0 || end <= start) return
        ignoreTextChanges = true
        editable.delete(start, spanEndSkippingZwsp(editable, reference))
        setSelection(start.coerceAtMost(editable.length))
        ignoreTextChanges = false
        syncFromEditable(editable)
    }

    /**
     * Matches only a span that covers exactly the one character at index.
     */
    private fun findSpanAt(editable: Editable, index: Int): ReferenceSpan? {
        if (index !in editable.indices) return null
        return editable.getSpans(index, index + 1, ReferenceSpan::class.java)
            .firstOrNull { editable.getSpanStart(it) == index && editable.getSpanEnd(it) == index + 1 }
    }

    /**
     * For backspace, index itself must be the anchor; otherwise the anchor is expected at index +
     * 1. The span is then looked up one character before the anchor.
     */
    private fun findSpanAdjacent(editable: Editable, index: Int, backspace: Boolean): ReferenceSpan? {
        val anchor = if (backspace) index else index + 1
        return if (anchor in editable.indices && editable[anchor] == REFERENCE_ANCHOR) {
            findSpanAt(editable, anchor - 1)
        } else null
    }

    /**
     * The first pass removes each U+FFFC without its span and each U+200B not directly after a
     * spanned placeholder. An anchor at index 0 is always removed. After a deletion the index
     * stays put because the next character has shifted into place. The second pass drops spans
     * that are empty or no longer start on a U+FFFC.
     */
    private fun cleanupSpans(editable: Editable) {
        ignoreTextChanges = true
        var index = 0
        while (index < editable.length) {
            when {
                editable[index] == REFERENCE_OBJECT && findSpanAt(editable, index) == null ->
                    editable.delete(index, index + 1)
                editable[index] == REFERENCE_ANCHOR && findSpanAt(editable, index - 1) == null ->
                    editable.delete(index, index + 1)
                else -> index += 1
            }
        }
        editable.getSpans(0, editable.length, ReferenceSpan::class.java).forEach { reference ->
            val start = editable.getSpanStart(reference)
            val end = editable.getSpanEnd(reference)
            if (start < 0 || end <= start || start >= editable.length || editable[start] != REFERENCE_OBJECT) {
                editable.removeSpan(reference)
            }
        }
        ignoreTextChanges = false
    }

    /**
     * The end is at least one past the span start and also takes in a directly following U+200B.
     * Example: a span over [4, 5) with U+200B at 5 gives 6.
     */
    private fun spanEndSkippingZwsp(editable: Editable, reference: ReferenceSpan): Int {
        val end = editable.getSpanEnd(reference).coerceAtLeast(editable.getSpanStart(reference) + 1)
        return if (end < editable.length && editable[end] == '\u200B') end + 1 else end
    }

    /**
     * The touch y is turned into a layout line using the top padding and scroll. Only spans
     * starting on that line are tested, against the line's vertical bounds. The x test uses the
     * offset from the placeholder's left edge and checks it against the span's width and
     * containsX.
     */
    private fun findSpanAtTouch(event: MotionEvent): ReferenceSpan? {
        val editable = text ?: return null
        val layout = layout ?: return null
        val y = event.y - totalPaddingTop + scrollY
        val line = layout.getLineForVertical(y.toInt())
        val start = layout.getLineStart(line)
        val end = layout.getLineEnd(line)
        return editable.getSpans(start, end, ReferenceSpan::class.java).firstOrNull { span ->
            val spanStart = editable.getSpanStart(span)
            if (spanStart !in start until end) return@firstOrNull false
            val top = layout.getLineTop(line) + totalPaddingTop - scrollY
            val bottom = layout.getLineBottom(line) + totalPaddingTop - scrollY
            if (event.y < top || event.y > bottom) return@firstOrNull false
            val left = layout.getPrimaryHorizontal(spanStart) + totalPaddingLeft - scrollX
            val localX = event.x - left
            localX >= 0f && localX <= span.width && span.containsX(localX)
        }
    }

    private fun updateRenderedLineCount() {
        // Before the first layout, layout is null and lineCount is used instead. A count of zero
        // or an unchanged count is not reported.
        val lines = layout?.lineCount ?: lineCount
        if (lines <= 0 || lines == renderedLineCount) return
        renderedLineCount = lines
        lineCountListener?.invoke(lines)
    }

    private fun scheduleRenderReset() {
        if (renderPending) return
        renderPending = true
        doOnPreDraw {
            renderPending = false
            updateRenderedLineCount()
        }
    }

    /**
     * Equal ends become a caret, and unequal ends a range, both clamped to the text length.
     */
    private fun setClampedSelection(start: Int, end: Int) {
        val len = text?.length ?: 0
        val safeStart = start.coerceIn(0, len)
        val safeEnd = end.coerceIn(0, len)
        if (safeStart == safeEnd) setSelection(safeStart) else setSelection(safeStart, safeEnd)
    }

    /**
     * Returns null outside the text, such as index -1 for a caret at the start.
     */
    private fun Editable.charAtOrNull(index: Int): Char? = if (index in indices) this[index] else null

    companion object {
        // 每个引用由带 span 的 U+FFFC 占位符加一个 U+200B 锚点组成
        private const val REFERENCE_OBJECT = '\uFFFC'
        private const val REFERENCE_ANCHOR = '\u200B'

        /**
         * Matches a brace group with no braces inside, either double as in {{x}} or single as in
         * {x}; the double form is tried first.
         */
        private val PLACEHOLDER_PATTERN = Regex("""\{\{[^{}]*\}\}|\{[^{}]*\}""")
    }
}
