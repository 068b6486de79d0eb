package com.altavik.shared.input

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import app.chat.input.AltavikInputSegment
import app.chat.input.AltavikInputState
import app.chat.input.AttachmentStructureKey
import app.chat.input.ChatInputCallbacks
import app.chat.input.InputRenderer
import app.chat.input.buildSegments
import app.chat.input.resolveTitle
import com.altavik.shared.input.readonly.AltavikReadonlyMixedTextView
import com.fenvetra.tiangong.R
import domain.VoiceReleaseMode

/**
 * The input bar of the chat screens: the row of the state's template and attachment cards, a text
 * editor (while a voice input runs, the state's segments with the live voice text in its place)
 * with the send button (the stop button while a turn runs) and, below it, the voice panel. The
 * host hears the bar through callbacks: typed text as onSegmentsChanged, taps on the buttons.
 */
class AltavikInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Set anew, the cards are built again on the next bind, so their clicks reach these callbacks. */
    var callbacks: ChatInputCallbacks? = null
        set(value) {
            field = value
            attachmentStructure = null
        }

    private val attachmentRow = LinearLayout(context)

    private val attachmentScroll = HorizontalScrollView(context)

    /** The cards shown now, with progress left out: a change of progress alone updates them in place. */
    private var attachmentStructure: AttachmentStructureKey? = null

    private var renderer: InputRenderer? = null

    private val editor = EditText(context)

    private val sendButton = ImageButton(context)

    private val stopButton = ImageButton(context)

    /** The state bound last; the send button asks the callbacks about it. */
    private var boundState = AltavikInputState()

    /** Set while [bindState] writes the state's text, so only typed text goes to the host. */
    private var applyingState = false

    private val segmentView = AltavikReadonlyMixedTextView(context)

    private val voicePanel = FrameLayout(context)

    init {
        orientation = VERTICAL
        attachmentScroll.isHorizontalScrollBarEnabled = false
        attachmentScroll.addView(attachmentRow)
        attachmentScroll.visibility = View.GONE
        addView(attachmentScroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        val editorRow = LinearLayout(context)
        // Six lines at most, as the home input's editor: a long text scrolls inside it instead of
        // pushing the page's list out of sight.
        editor.maxLines = 6
        editorRow.addView(editor, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        sendButton.setImageResource(android.R.drawable.ic_menu_send)
        sendButton.contentDescription = context.getString(R.string.chat_input_send)
        sendButton.setOnClickListener { callbacks?.let { if (it.isSendEnabled(boundState)) it.onSendClick() } }
        editorRow.addView(sendButton)
        stopButton.setImageResource(android.R.drawable.ic_media_pause)
        stopButton.contentDescription = context.getString(R.string.chat_input_stop)
        stopButton.visibility = View.GONE
        stopButton.setOnClickListener { callbacks?.onStopClick?.invoke() }
        editorRow.addView(stopButton)
        addView(editorRow, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editor.doAfterTextChanged { text ->
            val typed = text?.toString().orEmpty()
            if (!applyingState) callbacks?.onSegmentsChanged?.invoke(typed, listOf(AltavikInputSegment(text = typed)))
        }
        segmentView.visibility = View.GONE
        addView(segmentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        voicePanel.visibility = View.GONE
        addView(voicePanel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun hasEditorFocus(): Boolean = editor.hasFocus()

    /**
     * Shows the state's cards, its text (left alone while unchanged, so the cursor stays) or, while
     * a voice input runs, its segments with the live voice text, its placeholder, the
     * press-to-speak panel, and the send button, enabled as the callbacks' isSendEnabled says, or
     * the stop button while the state can stop a running turn.
     */
    fun bindState(state: AltavikInputState) {
        boundState = state
        bindAttachments(state)
        applyingState = true
        if (editor.text?.toString() != state.text) editor.setText(state.text)
        applyingState = false
        sendButton.isEnabled = callbacks?.isSendEnabled?.invoke(state) ?: state.sendEnabled
        sendButton.visibility = if (state.stopEnabled) View.GONE else View.VISIBLE
        stopButton.visibility = if (state.stopEnabled) View.VISIBLE else View.GONE
        editor.hint = state.resolveTitle(context)
        editor.visibility = if (state.isVoiceActive) View.GONE else View.VISIBLE
        segmentView.visibility = if (state.isVoiceActive) View.VISIBLE else View.GONE
        if (state.isVoiceActive) segmentView.renderSegments(state.buildSegments(), state.text)
        voicePanel.visibility = if (state.isShowPressToSpeakPanel) View.VISIBLE else View.GONE
    }

    /**
     * The template card first, then one card per attachment, each built by [InputRenderer]. When
     * only progress changed, the cards shown update their progress in place.
     */
    private fun bindAttachments(state: AltavikInputState) {
        val itemSize = resources.getDimensionPixelSize(R.dimen.input_attachment_item_size)
        val structure = AttachmentStructureKey(
            templateAttachment = state.templateAttachment,
            visibleAttachments = state.attachments.map { it.copy(progress = null) },
            hiddenCount = 0,
            addVisible = state.addVisible,
            showAnalysisStatus = state.showAttachmentAnalysisStatus,
            rowHeight = itemSize,
        )
        val offset = if (state.templateAttachment != null) 1 else 0
        val shown = renderer
        if (structure == attachmentStructure && shown != null) {
            state.attachments.forEachIndexed { index, attachment ->
                attachmentRow.getChildAt(index + offset)?.let { shown.updateProgressCard(it, attachment) }
            }
            return
        }
        attachmentStructure = structure
        attachmentRow.removeAllViews()
        val built = InputRenderer(context, callbacks ?: ChatInputCallbacks()).also { renderer = it }
        state.templateAttachment?.let { attachmentRow.addView(built.buildTemplateCard(it, itemSize)) }
        state.attachments.forEach {
            val showAnalysis = it.shouldShowAnalysisStatus(state.showAttachmentAnalysisStatus)
            attachmentRow.addView(built.buildAttachmentView(it, showAnalysis, itemSize))
        }
        attachmentScroll.visibility = if (attachmentRow.childCount > 0) View.VISIBLE else View.GONE
    }

    fun requestEditorFocus() {
        editor.requestFocus()
    }

    fun showKeyboard() {
        hideVoicePanel()
        editor.requestFocus()
        inputMethodManager()?.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        inputMethodManager()?.hideSoftInputFromWindow(editor.windowToken, 0)
    }

    fun clearInputFocus() {
        hideKeyboard()
        editor.clearFocus()
    }

    fun clearInput() {
        editor.text?.clear()
    }

    /** Empties the editor and leaves voice input, so the bar is as when first shown. */
    fun resetInputState() {
        clearInput()
        dismissVoiceInput()
    }

    fun dismissVoiceInput() {
        hideVoicePanel()
    }

    fun hideVoicePanel() {
        voicePanel.visibility = View.GONE
    }

    /** Where the editor's selection starts and ends; text spoken next goes there. */
    data class EditorSelection(val start: Int, val end: Int)

    fun getTouchTarget(): EditorSelection =
        EditorSelection(editor.selectionStart.coerceAtLeast(0), editor.selectionEnd.coerceAtLeast(0))

    /** How a voice input started from the bar ends, and where its text goes. */
    data class VoiceEntry(val mode: VoiceReleaseMode, val origin: EditorSelection)

    /** A voice input started for the bar transcribes into the editor at its selection. */
    fun captureVoiceEntry(): VoiceEntry = VoiceEntry(VoiceReleaseMode.AUTO_TRANSCRIBE, getTouchTarget())

    /** Ends the touch on the editor, so no long press or keyboard outlasts it. */
    fun stopTouch() {
        editor.cancelLongPress()
        hideKeyboard()
    }

    private fun inputMethodManager(): InputMethodManager? =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
