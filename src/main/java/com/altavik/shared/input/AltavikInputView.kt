package com.altavik.shared.input

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * The input bar of the chat screens: a text editor and, below it, the voice panel shown while a
 * voice input runs. The host hears the bar through callbacks.
 */
class AltavikInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    var callbacks: AltavikInputCallbacks? = null

    private val editor = EditText(context)

    private val voicePanel = FrameLayout(context)

    init {
        orientation = VERTICAL
        addView(editor, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        voicePanel.visibility = View.GONE
        addView(voicePanel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun hasEditorFocus(): Boolean = editor.hasFocus()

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

    /** Ends the touch on the editor, so no long press or keyboard outlasts it. */
    fun stopTouch() {
        editor.cancelLongPress()
        hideKeyboard()
    }

    private fun inputMethodManager(): InputMethodManager? =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}
