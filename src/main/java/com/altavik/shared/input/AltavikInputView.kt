package com.altavik.shared.input

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import domain.VoiceReleaseMode
import app.chat.input.AltavikInputState
import app.chat.input.ChatInputCallbacks

/**
 * The input bar of the chat screens: a text editor and, below it, the voice panel shown while a
 * voice input runs. The host hears the bar through callbacks.
 */
class AltavikInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    var callbacks: ChatInputCallbacks? = null

    private val editor = EditText(context)

    private val voicePanel = FrameLayout(context)

    init {
        orientation = VERTICAL
        addView(editor, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        voicePanel.visibility = View.GONE
        addView(voicePanel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun hasEditorFocus(): Boolean = editor.hasFocus()

    /** Shows the state's text (left alone while unchanged, so the cursor stays), its placeholder and the press-to-speak panel. */
    fun bindState(state: AltavikInputState) {
        if (editor.text?.toString() != state.text) editor.setText(state.text)
        editor.hint = state.placeholder
        voicePanel.visibility = if (state.isShowPressToSpeakPanel) View.VISIBLE else View.GONE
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
