/*
 * An EditText that shows an annotation prompt as one editable string: optional leading text, then
 * for each mark an inline chip (an object replacement character drawn by MarkSpan as a numbered
 * dot plus a cropped thumbnail) followed by its prompt, then free editor text. setAnnotatedContent
 * rebuilds the whole spanned text from state and restores the cursor by converting it to an Anchor
 * before the rebuild and back to an offset after it. Backspace from the IME or a hardware key goes
 * first to the mark-removal listener, then to the boundary listener, then to normal deletion.
 * getAnnotatedText and annotateInsertion read the text back into leading text, per-mark prompts
 * and editor text, using span positions and editorTextStart. editorTextStart is shared state: the
 * rebuild sets it, and user edits shift it through onTextChanged.
 */
package com.altavik.feature.image_annotation

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Editable
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.TextView

import app.annotate.MarkUiState
import app.imagecrop.crop
import app.imagecrop.CropRect
import app.imagecrop.ImageCropSpec

import imageannotation.AnnotationColors
import imageannotation.AnnotationDimens
import imageannotation.model.ImageAnnotationInputContent

import androidx.appcompat.widget.AppCompatEditText

class ImageAnnotationInputFlowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Bitmap that chip thumbnails are cropped from; setAnnotatedContent compares it by identity,
     * so a different Bitmap instance with the same pixels still counts as a change.
     */
    internal var sourceBitmap: Bitmap? = null
    /**
     * Marks as displayed, with the active mark's prompt already blanked by
     * withActivePromptCleared.
     */
    internal var marks: List<MarkUiState> = emptyList()
    internal var activeMarkNumber: Int? = null
    internal var selectedMarkNumber: Int? = null
    /**
     * Always stored trimmed, so leading or trailing whitespace changes alone do not trigger a
     * rebuild.
     */
    internal var leadingText: String = ""
    /**
     * Written by setAnnotatedContent with the caller's text, and by onTextChanged with the trimmed
     * plain text from editorTextStart to the end.
     */
    internal var editorText: String = ""
    /**
     * Offset in the current text where free editor text begins; appendEditorText sets it during a
     * rebuild, and adjustEditorStart moves it on user edits.
     */
    internal var editorTextStart: Int = 0
    /**
     * Restored by setSingleLineMode whenever the field has content; the setMaxLines override keeps
     * it in step with any external change.
     */
    internal var defaultMaxLines: Int = maxLines

    private var markClickListener: ((Int) -> Unit)? = null
    /**
     * Returns true when it consumed a backspace at the editor boundary; null or false lets the
     * deletion proceed normally.
     */
    private var backspaceBoundaryListener: (() -> Boolean)? = null
    /**
     * Receives the number of the mark just before the cursor; returning true means the deletion is
     * handled and pendingSelection is kept.
     */
    private var markBackspaceListener: ((Int) -> Boolean)? = null

    // Cursor position to apply on the next content update after a mark was removed.
    private var pendingSelection: Int? = null
    /**
     * True only while setAnnotatedContent replaces the text, so onTextChanged does not treat the
     * rebuild as a user edit.
     */
    var isUpdatingText = false
        private set
    /**
     * Set whenever this class moves the selection itself, so onSelectionChanged does not adjust
     * again and recurse.
     */
    private var isAdjustingSelection = false

    /**
     * Wraps text over several lines with no horizontal scrolling; ellipsize stays null here, so
     * only single-line mode truncates.
     */
    init {
        includeFontPadding = false
        setHorizontallyScrolling(false)
        breakStrategy = Layout.BREAK_STRATEGY_HIGH_QUALITY
        hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NORMAL
        ellipsize = null
    }

    /**
     * Replaces the shown content with the given state, unless it matches what is already shown.
     * The cursor goes to a pending position, to its previous logical position, or to the end of
     * the text.
     */
    fun setAnnotatedContent(
        sourceBitmap: Bitmap?,
        leadingText: String,
        marks: List<MarkUiState>,
        activeMarkNumber: Int?,
        selectedMarkNumber: Int?,
        editorText: String,
    ) {
        val normalizedLeading = leadingText.trim()
        // The active mark's prompt is blanked before comparing, so edits to that prompt are
        // neither shown after its chip nor seen as a difference.
        val visibleMarks = withActivePromptCleared(marks, activeMarkNumber)
        // Runs before the early return, so an empty state always collapses the field to one
        // ellipsized line, even when nothing else changed.
        setSingleLineMode(
            normalizedLeading.isEmpty() && visibleMarks.isEmpty() && editorText.isEmpty(),
        )
        // Skips setText entirely when nothing differs, which leaves the cursor and IME state as
        // they are.
        if (
            this.sourceBitmap === sourceBitmap &&
            this.leadingText == normalizedLeading &&
            this.marks == visibleMarks &&
            this.activeMarkNumber == activeMarkNumber &&
            this.selectedMarkNumber == selectedMarkNumber &&
            this.editorText == editorText
        ) {
            return
        }

        // True when the bitmap, the mark numbers and selections, and the active and selected
        // numbers are unchanged. Only the leading text, prompts or editor text may differ, so the
        // old cursor can be mapped through anchors; otherwise the cursor goes to the end.
        val marksOnlyChange =
            this.sourceBitmap === sourceBitmap &&
                marksEqual(this.marks, visibleMarks) &&
                this.activeMarkNumber == activeMarkNumber &&
                this.selectedMarkNumber == selectedMarkNumber
        // The fields must be stored before buildSpannedContent runs, because it reads them rather
        // than taking parameters.
        this.sourceBitmap = sourceBitmap
        this.leadingText = normalizedLeading
        this.marks = visibleMarks
        this.activeMarkNumber = activeMarkNumber
        this.selectedMarkNumber = selectedMarkNumber
        this.editorText = editorText

        // Anchors are taken from the old text while the old spans and the old editorTextStart are
        // still in place; buildSpannedContent overwrites editorTextStart.
        val oldCursor = selectionStart
        val oldEnd = selectionEnd
        val oldStartAnchor = text?.let { oldTextContent ->
            toAnchor(oldTextContent, oldCursor)
        }
        val oldEndAnchor = text?.let { oldTextContent ->
            toAnchor(oldTextContent, oldEnd)
        }
        // Both flags stay set across setText and setSelection, so neither the text watcher nor
        // selection snapping reacts to the rebuild.
        isUpdatingText = true
        isAdjustingSelection = true
        try {
            setText(buildSpannedContent(), TextView.BufferType.EDITABLE)
            val newTextContent = text
            val newLength = text?.length ?: 0
            // pendingSelection is read once and cleared, so it affects only this rebuild.
            val targetPending = pendingSelection
            pendingSelection = null
            // The cursor is chosen by priority. Example: a cursor three characters into mark 2's
            // trimmed prompt becomes Prompt(2, 3), and lands three characters into that prompt in
            // the new text even if the leading text grew.
            val cursor =
                when {
                    targetPending != null ->
                        targetPending.coerceIn(0, newLength)
                    marksOnlyChange && oldStartAnchor != null && newTextContent != null ->
                        anchorToOffset(newTextContent, oldStartAnchor).coerceIn(0, newLength)
                    // Raw-offset fallback for when no old text existed to anchor from.
                    marksOnlyChange && oldCursor >= 0 ->
                        oldCursor.coerceAtMost(newLength)
                    else -> newLength
                }
            // A pending selection always collapses the selection to the cursor; otherwise the old
            // selection end is mapped the same way as the start.
            val selectionEnd =
                when {
                    targetPending != null -> cursor
                    marksOnlyChange && oldEndAnchor != null && newTextContent != null ->
                        anchorToOffset(newTextContent, oldEndAnchor).coerceIn(0, newLength)
                    marksOnlyChange && oldEnd >= 0 ->
                        oldEnd.coerceAtMost(newLength)
                    else -> cursor
                }
            // Both ends pass through snapToMarkEnd, so neither sits inside a mark span.
            setSelection(
                snapToMarkEnd(cursor),
                snapToMarkEnd(selectionEnd),
            )
        } finally {
            // Cleared in finally, so a failing setText cannot leave the view ignoring user edits
            // and selection changes.
            isAdjustingSelection = false
            isUpdatingText = false
        }
        // Layout is requested again because the new spans can change line heights.
        requestLayout()
    }

    /**
     * Returns copies with an empty prompt only for the mark whose number equals activeMarkNumber;
     * all other marks are returned unchanged.
     */
    private fun withActivePromptCleared(
        marks: List<MarkUiState>,
        activeMarkNumber: Int?,
    ): List<MarkUiState> =
        marks.map { mark ->
            if (activeMarkNumber != null && mark.markNumber == activeMarkNumber) {
                mark.copy(prompt = "")
            } else {
                mark
            }
        }

    // Marks are equal for cursor restoration when numbers and selections match; prompts may differ.
    private fun marksEqual(first: List<MarkUiState>, other: List<MarkUiState>): Boolean {
        if (first.size != other.size) {
            return false
        }
        // Pairs the marks by position, so the same marks in a different order count as different.
        return first.zip(other).all { (left, right) ->
            left.markNumber == right.markNumber && left.selection == right.selection
        }
    }

    // An empty field collapses to a single ellipsized line.
    private fun setSingleLineMode(showHint: Boolean) {
        // Calls super so the override below does not overwrite defaultMaxLines with 1.
        super.setMaxLines(if (showHint) 1 else defaultMaxLines)
        ellipsize = if (showHint) TextUtils.TruncateAt.END else null
    }

    /**
     * Any maxLines set from outside becomes the value that restores a field with content.
     */
    override fun setMaxLines(maxLines: Int) {
        defaultMaxLines = maxLines
        super.setMaxLines(maxLines)
    }

    /**
     * Lays out leading text, then for each mark a chip and its prompt, then editor text, with
     * tagged separator spaces between them. Example: leading "Fix", mark 1 with prompt "color",
     * and editor "now" give "Fix␣￼␣color␣now" (length 15): separators at 3, 5 and 11, the chip at
     * 4, and editorTextStart 12.
     */
    private fun buildSpannedContent(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        appendSegment(builder, leadingText)
        marks.forEach { mark ->
            appendSeparator(builder)
            val markStart = builder.length
            // One placeholder character holds each chip; EXCLUSIVE_EXCLUSIVE keeps text typed at
            // either edge out of the span.
            builder.append('\uFFFC')
            builder.setSpan(
                MarkSpan(
                    context = context,
                    mark = mark,
                    bitmap = sourceBitmap,
                    sourceWidth = bitmapWidth(),
                    sourceHeight = bitmapHeight(),
                    showBorder = selectedMarkNumber == mark.markNumber,
                ),
                markStart,
                markStart + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            // The active mark's prompt is never appended after its chip.
            if (activeMarkNumber == null || mark.markNumber != activeMarkNumber) {
                appendSegment(builder, mark.prompt)
            }
        }
        appendEditorText(builder, editorText)
        return builder
    }

    /**
     * Wraps the IME connection so backspace is intercepted whether it arrives as
     * deleteSurroundingText, its code-point variant, or a DEL key event. Each path tries mark
     * removal first, then the boundary listener, then the default behavior.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val baseConnection = super.onCreateInputConnection(outAttrs) ?: return null
        return object : InputConnectionWrapper(baseConnection, true) {
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                // Mark removal applies only to a one-character delete with a collapsed selection.
                if (isSingleCharDelete(beforeLength, afterLength) && deleteMarkAtCursor()) {
                    return true
                }
                // Any backward-only delete counts here, as long as the cursor is at an empty
                // editor start that directly follows a mark.
                if (isBackspaceAtEditorStart(beforeLength, afterLength) && invokeBoundaryListener()) {
                    return true
                }
                return super.deleteSurroundingText(beforeLength, afterLength)
            }

            override fun deleteSurroundingTextInCodePoints(
                beforeLength: Int,
                afterLength: Int,
            ): Boolean {
                if (isSingleCharDelete(beforeLength, afterLength) && deleteMarkAtCursor()) {
                    return true
                }
                if (isBackspaceAtEditorStart(beforeLength, afterLength) && invokeBoundaryListener()) {
                    return true
                }
                return super.deleteSurroundingTextInCodePoints(beforeLength, afterLength)
            }

            /**
             * Only ACTION_DOWN is handled, so a key's down and up do not remove two marks; the up
             * event still reaches super.
             */
            override fun sendKeyEvent(event: KeyEvent): Boolean {
                if (
                    event.keyCode == KeyEvent.KEYCODE_DEL &&
                    event.action == KeyEvent.ACTION_DOWN &&
                    (deleteMarkAtCursor() || (isCursorAtEditorStart() && invokeBoundaryListener()))
                ) {
                    return true
                }
                return super.sendKeyEvent(event)
            }
        }
    }

    /**
     * Hardware-keyboard path, with the same order of checks as the IME wrapper.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (
            keyCode == KeyEvent.KEYCODE_DEL &&
            (deleteMarkAtCursor() || (isCursorAtEditorStart() && invokeBoundaryListener()))
        ) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Snaps a user-made selection so that neither end lies inside a mark span. It calls
     * setSelection again only when snapping changed an end, and sets the flag around that call
     * because it re-enters this method.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (isAdjustingSelection) {
            return
        }
        val current = text ?: return
        val clampedStart = selStart.coerceIn(0, current.length)
        val clampedEnd = selEnd.coerceIn(0, current.length)
        val adjustedStart = snapToMarkEnd(clampedStart)
        val adjustedEnd = snapToMarkEnd(clampedEnd)
        if (adjustedStart == selStart && adjustedEnd == selEnd) {
            return
        }
        isAdjustingSelection = true
        setSelection(adjustedStart, adjustedEnd)
        isAdjustingSelection = false
    }

    /**
     * Tracks user edits only. It shifts editorTextStart over the changed range and refreshes
     * editorText from the editor region.
     */
    override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int,
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (isUpdatingText) {
            return
        }
        // Example with editorTextStart 12: typing "ab" at 6 gives 14. Typing at 12 leaves it at
        // 12, so the new text counts as editor text. Replacing 10..14 with one character gives 11.
        editorTextStart =
            adjustEditorStart(
                editorTextStart = editorTextStart,
                rangeStart = start,
                rangeEnd = start + lengthBefore,
                insertedLength = lengthAfter,
            )
        editorText = text?.plainTextOf().orEmpty()
    }

    /**
     * An ACTION_UP over a chip is consumed even when no click listener is set. DOWN and MOVE
     * events still reach super.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val tappedMark = markAtTouch(event)
            if (tappedMark != null) {
                markClickListener?.invoke(tappedMark.mark.markNumber)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Returns only the editor text, with placeholders and tagged separators removed and the result
     * trimmed.
     */
    fun getPlainText(): String = text?.plainTextOf().orEmpty()

    /**
     * Splits the current text into leading text, prompts keyed by mark number, and editor text;
     * with no text it returns empty content.
     */
    fun getAnnotatedText(): ImageAnnotationInputContent {
        val editable = text ?: return ImageAnnotationInputContent(
            "",
            emptyMap(),
            getText()?.toString().orEmpty(),
        )
        return buildAnnotatedText(editable, editorTextStart)
    }

    /**
     * For an Editable it reads from editorTextStart to the end; any other CharSequence is returned
     * whole.
     */
    private fun CharSequence.plainTextOf(): String {
        if (this !is Editable) return toString()
        return extractPlainText(
                editable = this,
                start = editorTextStart.coerceIn(0, length),
                end = length,
            )
            .trim()
    }

    /**
     * A null listener yields false, so the deletion falls through to the default.
     */
    private fun invokeBoundaryListener(): Boolean = backspaceBoundaryListener?.invoke() == true

    /**
     * Asks the listener to remove the mark just before the cursor. pendingSelection is set before
     * the call, so a rebuild triggered inside the listener puts the cursor where the chip began;
     * it is cleared when the listener declines, so a later rebuild does not jump.
     */
    private fun deleteMarkAtCursor(): Boolean {
        val span = markSpanAtCursor() ?: return false
        val editable = text ?: return false
        // Keeps the cursor where the removed mark started once the content is rebuilt.
        pendingSelection = editable.getSpanStart(span).coerceAtLeast(0)
        val handled = markBackspaceListener?.invoke(span.mark.markNumber) == true
        if (!handled) {
            pendingSelection = null
        }
        return handled
    }

    /**
     * Falls back to 1 when no bitmap is set; MarkSpan crops only when a bitmap exists.
     */
    private fun bitmapWidth(): Int = sourceBitmap?.width ?: 1

    private fun bitmapHeight(): Int = sourceBitmap?.height ?: 1

    fun setOnEditorBackspaceAtBoundaryListener(listener: (() -> Boolean)?) {
        backspaceBoundaryListener = listener
    }

    fun setOnEditorMarkBackspaceListener(listener: ((Int) -> Boolean)?) {
        markBackspaceListener = listener
    }

    fun setOnMarkClickListener(listener: ((Int) -> Unit)?) {
        markClickListener = listener
    }

    /**
     * Finds the chip under a touch. The touch y is converted to layout coordinates to find the
     * line; chips starting on that line are then tested against the line's vertical bounds and
     * against the span's width, measured from its horizontal position in view coordinates.
     */
    private fun markAtTouch(event: MotionEvent): MarkSpan? {
        val spanned = text as? Spanned ?: return null
        val textLayout = layout ?: return null
        val line = textLayout.getLineForVertical((event.y - totalPaddingTop + scrollY).toInt())
        val lineStart = textLayout.getLineStart(line)
        val lineEnd = textLayout.getLineEnd(line)
        return spanned.getSpans(lineStart, lineEnd, MarkSpan::class.java).firstOrNull { markSpan ->
            val start = spanned.getSpanStart(markSpan)
            // getSpans also returns spans that only overlap the line, so chips that start
            // elsewhere are skipped.
            if (start !in lineStart until lineEnd) {
                return@firstOrNull false
            }
            val top = textLayout.getLineTop(line) + totalPaddingTop - scrollY
            val bottom = textLayout.getLineBottom(line) + totalPaddingTop - scrollY
            if (event.y !in top.toFloat()..bottom.toFloat()) {
                return@firstOrNull false
            }

            val left =
                textLayout.getPrimaryHorizontal(start) + totalPaddingLeft - scrollX.toFloat()
            val offsetWithinSpan = event.x - left
            offsetWithinSpan in 0f..markSpan.width.toFloat()
        }
    }

    /**
     * Finds the mark the character before a collapsed cursor belongs to. That character is either
     * the chip itself or the whitespace right after it. Example in "Fix␣￼␣color": a cursor at 5 or
     * at 6 both find the chip at 4.
     */
    private fun markSpanAtCursor(): MarkSpan? {
        val cursor = selectionStart
        if (cursor != selectionEnd) {
            return null
        }
        val editable = text ?: return null
        val currentPosition = selectionStart - 1
        if (currentPosition !in 0 until editable.length) {
            return null
        }
        return markSpanStartingAt(editable, currentPosition)
            ?: markSpanEndingAt(editable, currentPosition)
    }

    /**
     * Same test as markSpanAtCursor, at any offset: true when the character before it is a chip or
     * the whitespace right after one.
     */
    private fun endsWithMarkOrSeparator(text: Editable, offset: Int): Boolean {
        val currentPosition = offset - 1
        if (currentPosition !in 0 until text.length) {
            return false
        }
        return markSpanStartingAt(text, currentPosition) != null ||
            markSpanEndingAt(text, currentPosition) != null
    }

    /**
     * Matches only a span covering exactly the one character at offset.
     */
    private fun markSpanStartingAt(text: Editable, offset: Int): MarkSpan? {
        if (offset !in 0 until text.length) {
            return null
        }
        return text.getSpans(offset, offset + 1, MarkSpan::class.java).firstOrNull { markSpan ->
            text.getSpanStart(markSpan) == offset && text.getSpanEnd(markSpan) == offset + 1
        }
    }

    /**
     * Requires a whitespace character at offset that directly ends a one-character mark span.
     */
    private fun markSpanEndingAt(text: Editable, offset: Int): MarkSpan? {
        if (offset <= 0 || offset >= text.length || !text[offset].isWhitespace()) {
            return null
        }
        val markSpan = markSpanStartingAt(text, offset - 1)
        return markSpan?.takeIf { span -> text.getSpanEnd(span) == offset }
    }

    /**
     * Classifies an offset by the segment it is in. Example in "Fix␣￼␣color␣now": 2 gives
     * Leading(2), 4 or 5 gives Absolute, and 12 gives Editor(0). For 9, the prompt runs 5..12 and
     * trims to 6..11, so it gives Prompt(1, 3).
     */
    private fun toAnchor(text: Editable, offset: Int): Anchor {
        val clampedOffset = offset.coerceIn(0, text.length)
        val markSpans =
            text.getSpans(0, text.length, MarkSpan::class.java)
                .sortedBy { text.getSpanStart(it) }
        if (markSpans.isEmpty()) {
            val editorStart = editorTextStart.coerceIn(0, text.length)
            return if (clampedOffset >= editorStart) {
                Anchor.Editor(clampedOffset - editorStart)
            } else {
                Anchor.Leading(clampedOffset)
            }
        }
        if (clampedOffset < text.getSpanStart(markSpans.first())) {
            return Anchor.Leading(clampedOffset)
        }
        markSpans.forEachIndexed { index, markSpan ->
            val markStart = text.getSpanStart(markSpan)
            val markEnd = text.getSpanEnd(markSpan)
            if (clampedOffset in markStart..markEnd) {
                return Anchor.Absolute(clampedOffset)
            }
            // The last mark's prompt ends at editorTextStart, which at this point still describes
            // the old text.
            val promptEnd =
                markSpans.getOrNull(index + 1)?.let(text::getSpanStart)
                    ?: editorTextStart
            val boundedPromptEnd = promptEnd.coerceIn(markEnd, text.length)
            if (clampedOffset in markEnd until boundedPromptEnd) {
                return Anchor.Prompt(
                    markNumber = markSpan.mark.markNumber,
                    offset = relativeOffset(text, markEnd, boundedPromptEnd, clampedOffset),
                )
            }
        }
        val editorStart = editorTextStart.coerceIn(0, text.length)
        if (clampedOffset >= editorStart) {
            return Anchor.Editor(clampedOffset - editorStart)
        }
        // Offsets between the last prompt and the editor start fall back to Absolute.
        return Anchor.Absolute(clampedOffset)
    }

    /**
     * Reverse of toAnchor, measured against the rebuilt text and the new editorTextStart. Leading
     * offsets are capped at the first chip. A Prompt whose mark no longer exists falls back to its
     * offset clamped to the text.
     */
    private fun anchorToOffset(text: Editable, anchor: Anchor): Int =
        when (anchor) {
            is Anchor.Absolute -> anchor.offset.coerceIn(0, text.length)
            is Anchor.Leading -> {
                val leadingEnd =
                    text.getSpans(0, text.length, MarkSpan::class.java)
                        .minOfOrNull { text.getSpanStart(it) }
                        ?: text.length
                anchor.offset.coerceIn(0, leadingEnd)
            }
            is Anchor.Prompt -> {
                val markSpans =
                    text.getSpans(0, text.length, MarkSpan::class.java)
                        .sortedBy { text.getSpanStart(it) }
                val markIndex = markSpans.indexOfFirst {
                    it.mark.markNumber == anchor.markNumber
                }
                if (markIndex == -1) {
                    anchor.offset.coerceIn(0, text.length)
                } else {
                    val markSpan = markSpans[markIndex]
                    val start = text.getSpanEnd(markSpan)
                    val end =
                        markSpans.getOrNull(markIndex + 1)?.let(text::getSpanStart)
                            ?: editorTextStart
                    val boundedEnd = end.coerceIn(start, text.length)
                    val (trimmedStart, trimmedEnd) =
                        trimmedPromptRange(text, start, boundedEnd)
                    (trimmedStart + anchor.offset).coerceIn(trimmedStart, trimmedEnd)
                }
            }
            is Anchor.Editor -> {
                val editorStart = editorTextStart.coerceIn(0, text.length)
                (editorStart + anchor.offset).coerceIn(editorStart, text.length)
            }
        }

    /**
     * Narrows a range by skipping chips and tagged separators at both ends; user-typed spaces have
     * no SeparatorSpan and are kept.
     */
    private fun trimmedPromptRange(text: Editable, start: Int, end: Int): Pair<Int, Int> {
        var trimmedStart = start.coerceIn(0, text.length)
        var trimmedEnd = end.coerceIn(trimmedStart, text.length)
        while (trimmedStart < trimmedEnd &&
            isPlaceholderAt(text, trimmedStart)
        ) {
            trimmedStart++
        }
        while (trimmedEnd > trimmedStart &&
            isPlaceholderAt(text, trimmedEnd - 1)
        ) {
            trimmedEnd--
        }
        return trimmedStart to trimmedEnd
    }

    /**
     * Offset from the trimmed prompt start, clamped to 0..trimmed length, so positions on the
     * surrounding separators map to the prompt's edges.
     */
    private fun relativeOffset(
        text: Editable,
        start: Int,
        end: Int,
        offset: Int,
    ): Int {
        val (trimmedStart, trimmedEnd) = trimmedPromptRange(text, start, end)
        val clamped = offset.coerceIn(trimmedStart, trimmedEnd)
        return (clamped - trimmedStart).coerceIn(0, trimmedEnd - trimmedStart)
    }

    private fun isPlaceholderAt(text: Editable, offset: Int): Boolean =
        offset in 0 until text.length &&
            (text[offset] == '\uFFFC' || text.isInSeparator(offset))

    /**
     * An edit at or after the editor start leaves it in place. An edit wholly before it shifts it
     * by the change in length. An edit spanning it moves it to the end of the inserted text. The
     * result never goes below 0.
     */
    private fun adjustEditorStart(
        editorTextStart: Int,
        rangeStart: Int,
        rangeEnd: Int,
        insertedLength: Int,
    ): Int {
        val removedLength = rangeEnd - rangeStart
        val adjusted =
            when {
                rangeStart >= editorTextStart -> editorTextStart
                rangeEnd <= editorTextStart -> {
                    editorTextStart + insertedLength - removedLength
                }
                else -> rangeStart + insertedLength
            }
        return adjusted.coerceAtLeast(0)
    }

    /**
     * True only where a SeparatorSpan covers offset, which tells inserted separators apart from
     * typed spaces.
     */
    private fun Editable.isInSeparator(offset: Int): Boolean {
        if (offset !in 0 until length) {
            return false
        }
        return getSpans(offset, offset + 1, SeparatorSpan::class.java).any {
            getSpanStart(it) <= offset && getSpanEnd(it) > offset
        }
    }

    /**
     * Returns the end of a mark span whose interior, after its first character, contains offset;
     * otherwise returns offset unchanged.
     */
    private fun snapToMarkEnd(offset: Int): Int {
        val editable = text ?: return offset
        val markSpan =
            editable.getSpans(0, editable.length, MarkSpan::class.java).firstOrNull {
                val start = editable.getSpanStart(it)
                val end = editable.getSpanEnd(it)
                offset in (start + 1) until end
            } ?: return offset
        return editable.getSpanEnd(markSpan)
    }

    /**
     * Empty values add nothing, not even a separator.
     */
    private fun appendSegment(builder: SpannableStringBuilder, value: String) {
        if (value.isEmpty()) {
            return
        }
        appendSeparator(builder)
        builder.append(value)
    }

    /**
     * editorTextStart is set even when the editor text is empty, and then no trailing separator is
     * added, so it equals the text length.
     */
    private fun appendEditorText(builder: SpannableStringBuilder, value: String) {
        if (value.isEmpty()) {
            editorTextStart = builder.length
            return
        }
        if (builder.isNotEmpty()) {
            appendSeparator(builder)
        }
        editorTextStart = builder.length
        builder.append(value)
    }

    /**
     * No separator goes at the very start, or after a space already at the end, so two separators
     * never sit side by side.
     */
    private fun appendSeparator(builder: SpannableStringBuilder) {
        if (builder.isEmpty() || builder.last() == ' ') {
            return
        }
        val separatorStart = builder.length
        builder.append(' ')
        builder.setSpan(
            SeparatorSpan(),
            separatorStart,
            separatorStart + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }

    private fun isSingleCharDelete(beforeLength: Int, afterLength: Int): Boolean =
        beforeLength == 1 && afterLength == 0 && selectionStart == selectionEnd

    /**
     * Unlike isSingleCharDelete, any deletion length before the cursor qualifies, as long as
     * nothing after it is deleted.
     */
    private fun isBackspaceAtEditorStart(beforeLength: Int, afterLength: Int): Boolean =
        beforeLength > 0 && afterLength == 0 && isCursorAtEditorStart()

    /**
     * All four conditions must hold: a collapsed cursor exactly at editorTextStart, empty trimmed
     * editor text, and a chip (or the whitespace after one) just before it.
     */
    private fun isCursorAtEditorStart(): Boolean {
        val editable = text ?: return false
        val start = editorTextStart.coerceIn(0, editable.length)
        return selectionStart == selectionEnd &&
            selectionStart == start &&
            getPlainText().isEmpty() &&
            endsWithMarkOrSeparator(editable, start)
    }

    /**
     * A marker with no behavior; isInSeparator looks it up to treat inserted spaces as
     * placeholders.
     */
    private class SeparatorSpan

    /**
     * Copies the clamped range, dropping chip placeholders and tagged separators; the result is
     * not trimmed.
     */
    private fun extractPlainText(
        editable: Editable,
        start: Int,
        end: Int,
    ): String {
        val safeStart = start.coerceIn(0, editable.length)
        val safeEnd = end.coerceIn(safeStart, editable.length)
        if (safeStart >= safeEnd) {
            return ""
        }
        return buildString(safeEnd - safeStart) {
            for (index in safeStart until safeEnd) {
                val char = editable[index]
                if (char != '\uFFFC' && !editable.isInSeparator(index)) {
                    append(char)
                }
            }
        }
    }

    /**
     * Splits at span positions. The leading text runs from 0 to the first chip, each prompt from
     * its chip to the next chip or to editorTextStart, and the editor text from editorTextStart to
     * the end. Example in "Fix␣￼␣color␣now": "Fix", {1: "color"}, "now". The active mark is left
     * out of the map, and a repeated mark number keeps the later prompt.
     */
    private fun buildAnnotatedText(
        editable: Editable,
        editorTextStart: Int,
    ): ImageAnnotationInputContent {
        val markSpans =
            editable.getSpans(0, editable.length, MarkSpan::class.java)
                .sortedBy { editable.getSpanStart(it) }
        // With no chips, the whole text is returned as editor text, including anything before
        // editorTextStart.
        if (markSpans.isEmpty()) {
            return ImageAnnotationInputContent(
                "",
                emptyMap(),
                extractPlainText(editable, 0, editable.length),
            )
        }

        val leadingText =
            extractPlainText(
                editable = editable,
                start = 0,
                end = markSpans.first().let(editable::getSpanStart),
            )
        val marks = mutableMapOf<Int, String>()
        markSpans.forEachIndexed { index, markSpan ->
            val promptStart = editable.getSpanEnd(markSpan)
            val promptEnd =
                markSpans.getOrNull(index + 1)?.let(editable::getSpanStart)
                    ?: editorTextStart
            markSpan.mark.markNumber
                .takeIf { !it.equals(activeMarkNumber) }
                ?.let { markNumber ->
                    marks[markNumber] =
                        extractPlainText(editable, promptStart, promptEnd.coerceIn(promptStart, editable.length))
                }
        }

        return ImageAnnotationInputContent(
            leadingText,
            marks,
            extractPlainText(
                editable = editable,
                start = editorTextStart.coerceIn(0, editable.length),
                end = editable.length,
            ),
        )
    }

    /**
     * Previews the content as if insertedText replaced the selection, without changing the view.
     * It edits a copy of the spanned text and shifts the editor start to match. A null start means
     * the end of the text; a null end means a collapsed selection. Example: inserting "x" at 8 in
     * "Fix␣￼␣color␣now" gives prompt "coxlor" and editor start 13.
     */
    fun annotateInsertion(
        insertedText: String,
        selectionStart: Int?,
        selectionEnd: Int?,
    ): ImageAnnotationInputContent {
        if (insertedText.isEmpty()) {
            return getAnnotatedText()
        }

        val editable =
            text ?: return ImageAnnotationInputContent(
                "",
                emptyMap(),
                (getText()?.toString().orEmpty()) + insertedText,
            )

        val length = editable.length
        val rawStart = (selectionStart ?: length).coerceIn(0, length)
        val start = snapToMarkEnd(rawStart)
        val rawEnd = (selectionEnd ?: start).coerceIn(0, length)
        val end = snapToMarkEnd(rawEnd)
        // Ordered with min and max so a reversed selection still gives a valid range.
        val rangeStart = minOf(start, end)
        val rangeEnd = maxOf(start, end)

        // The copy keeps the MarkSpan and SeparatorSpan tags, so buildAnnotatedText can split it
        // the same way as the live text.
        val builder = SpannableStringBuilder(editable)
        builder.replace(rangeStart, rangeEnd, insertedText)
        val newEditorStart = adjustEditorStart(editorTextStart, rangeStart, rangeEnd, insertedText.length)
        return buildAnnotatedText(builder, newEditorStart)
    }

    // Cursor position expressed relative to the content segment it belongs to.
    private sealed interface Anchor {
        /**
         * A raw offset; used for positions on or next to a chip, and for positions that fit no
         * segment.
         */
        data class Absolute(val offset: Int) : Anchor

        /**
         * Offset from the start of the text, within the leading segment.
         */
        data class Leading(val offset: Int) : Anchor

        /**
         * Offset from the trimmed start of the prompt of the numbered mark, so it follows that
         * mark when earlier text changes length.
         */
        data class Prompt(
            val markNumber: Int,
            val offset: Int,
        ) : Anchor

        /**
         * Offset from editorTextStart.
         */
        data class Editor(val offset: Int) : Anchor
    }

    /**
     * Draws one mark as a chip: a rounded background, a numbered dot, a thumbnail box, and a
     * border when the mark is selected. Sizes, paints and the cropped icon are resolved once per
     * span, and setAnnotatedContent creates new spans on every rebuild.
     */
    private class MarkSpan(
        context: Context,
        val mark: MarkUiState,
        private val bitmap: Bitmap?,
        sourceWidth: Int,
        sourceHeight: Int,
        private val showBorder: Boolean,
    ) : ReplacementSpan() {
        private val resources = context.resources
        private val circleSize =
            resources.getDimensionPixelSize(AnnotationDimens.circleSize)
        private val minWidth =
            resources.getDimensionPixelSize(AnnotationDimens.minWidth)
        private val cornerRadius =
            resources.getDimension(AnnotationDimens.cornerRadius)
        private val borderWidth =
            resources.getDimension(AnnotationDimens.borderWidth)
        private val circlePadding =
            resources.getDimensionPixelSize(AnnotationDimens.circlePadding)
        private val trailingPadding =
            resources.getDimensionPixelSize(AnnotationDimens.trailingPadding)
        private val circleGap =
            resources.getDimensionPixelSize(AnnotationDimens.circleGap)
        private val dotSize =
            resources.getDimensionPixelSize(AnnotationDimens.dotSize)
        private val textSize =
            resources.getDimension(AnnotationDimens.textSize)
        private val boxWidth =
            resources.getDimensionPixelSize(AnnotationDimens.boxWidth)
        private val boxHeight =
            resources.getDimensionPixelSize(AnnotationDimens.boxHeight)
        private val boxRadius =
            resources.getDimension(AnnotationDimens.boxRadius)
        private val bottomPadding =
            resources.getDimensionPixelSize(AnnotationDimens.bottomPadding)
        private val fillPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = androidx.core.content.ContextCompat.getColor(context, AnnotationColors.chipBackground)
                style = Paint.Style.FILL
            }
        private val strokePaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = androidx.core.content.ContextCompat.getColor(context, AnnotationColors.chipBorder)
                style = Paint.Style.STROKE
                strokeWidth = borderWidth
            }
        private val dotPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = androidx.core.content.ContextCompat.getColor(context, AnnotationColors.markNumberBackground)
                style = Paint.Style.FILL
            }
        private val textPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = androidx.core.content.ContextCompat.getColor(context, AnnotationColors.markNumberText)
                textAlign = Paint.Align.CENTER
                textSize = this@MarkSpan.textSize
            }
        private val boxPaint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = androidx.core.content.ContextCompat.getColor(context, AnnotationColors.chipBackground)
                style = Paint.Style.FILL
            }
        /**
         * Cropped from the bitmap using the selection's crop rectangle and the source size; null
         * when either the bitmap or the selection is missing.
         */
        private val icon =
            run {
                val cropRect = mark.selection?.cropRect
                if (bitmap != null && cropRect != null) {
                    bitmap.crop(
                        spec =
                            ImageCropSpec(
                                rect =
                                    CropRect(
                                        left = cropRect.left,
                                        top = cropRect.top,
                                        right = cropRect.right,
                                        bottom = cropRect.bottom,
                                    ),
                                sourceWidth = sourceWidth,
                                sourceHeight = sourceHeight,
                            ),
                    )
                } else {
                    null
                }
            }
        /**
         * The larger of minWidth and the sum of the content parts, plus bottomPadding, which is
         * left blank because draw paints only width minus bottomPadding. With content parts 4 + 16
         * + 4 + 24 + 4 = 52, minWidth 40 and bottomPadding 2, the width is 54.
         */
        val width =
            maxOf(minWidth, circlePadding + dotSize + circleGap + boxWidth + trailingPadding) +
                bottomPadding

        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?,
        ): Int {
            // When metrics are requested, ascent and descent are widened so the line is at least
            // circleSize tall; any odd pixel goes below. Example: ascent -30 and descent 8 (height
            // 38) with circleSize 49 give an extra 11, so top is -35 and bottom is 14.
            return width.also {
                fm?.let {
                    val metrics = paint.getFontMetricsInt()
                    val originalHeight = metrics.descent - metrics.ascent
                    val extraHeight = (circleSize - originalHeight).coerceAtLeast(0)
                    val top = metrics.ascent - extraHeight / 2
                    val bottom = metrics.descent + (extraHeight - extraHeight / 2)
                    it.ascent = top
                    it.top = top
                    it.descent = bottom
                    it.bottom = bottom
                }
            }
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint,
        ) {
            val metrics = paint.getFontMetrics()
            val maxWidth = width - bottomPadding
            val originalHeight = metrics.descent - metrics.ascent
            // The chip is centered vertically on the font's ascent-to-descent box around baseline
            // y; the dot and the thumbnail box are then centered on the chip.
            val circleTop = y + metrics.ascent + (originalHeight - circleSize) / 2f
            val circleHeight = circleSize.toFloat()
            val circleRect = RectF(x, circleTop, x + maxWidth, circleTop + circleHeight)
            canvas.drawRoundRect(circleRect, cornerRadius, cornerRadius, fillPaint)
            val dotCenterY = circleRect.centerY()
            val dotLeft = x + circlePadding.toFloat()
            val dotTop = dotCenterY - dotSize / 2f
            val dotRect =
                RectF(
                    dotLeft,
                    dotTop,
                    dotLeft + dotSize.toFloat(),
                    dotTop + dotSize.toFloat(),
                )
            canvas.drawOval(dotRect, dotPaint)
            // Offsets the baseline by half of descent plus ascent so the digits sit centered in
            // the dot.
            val textBaseline =
                dotRect.centerY() - ((textPaint.descent() + textPaint.ascent()) / 2f)
            canvas.drawText(
                mark.markNumber.toString(),
                dotRect.centerX(),
                textBaseline,
                textPaint,
            )
            val boxLeft = dotRect.right + circleGap.toFloat()
            val boxTop = dotCenterY - boxHeight / 2f
            val boxRect =
                RectF(
                    boxLeft,
                    boxTop,
                    boxLeft + boxWidth.toFloat(),
                    boxTop + boxHeight.toFloat(),
                )
            canvas.drawRoundRect(boxRect, boxRadius, boxRadius, boxPaint)
            icon?.let { bitmap ->
                val clipPath =
                    Path().apply {
                        addRoundRect(boxRect, boxRadius, boxRadius, Path.Direction.CW)
                    }
                // The save and restore keep the rounded clip from affecting later drawing on this
                // canvas.
                val saveCount = canvas.save()
                canvas.clipPath(clipPath)
                canvas.drawBitmap(bitmap, null, boxRect, null)
                canvas.restoreToCount(saveCount)
            }
            if (showBorder) {
                // Inset by half the stroke width so the border is drawn entirely inside the chip's
                // rectangle.
                val strokeInset = borderWidth / 2f
                val strokeRect =
                    RectF(
                        circleRect.left + strokeInset,
                        circleRect.top + strokeInset,
                        circleRect.right - strokeInset,
                        circleRect.bottom - strokeInset,
                    )
                canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, strokePaint)
            }
        }
    }

    companion object
}
