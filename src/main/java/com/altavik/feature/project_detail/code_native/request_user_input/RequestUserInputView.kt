/*
 * Each render rebuilds the overlay's rows from the given RequestUserInputOverlayState and sends
 * every click to the callbacks object. The overlay hides itself when the state is not visible or
 * has no card. A text answer makes a round trip: render shows the input sheet when the state
 * carries a text input request, and the result listener registered in init turns the sheet's
 * confirmed result into onRequestUserInputTextConfirmed. The view holds no answer state of its
 * own; drafts, the current index and the expanded dropdown all come from the state passed in.
 */
package com.altavik.feature.project_detail.code_native.request_user_input

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import app.userinput.LandeMexRequestUserInputOverlayCallbacks
import app.userinput.QuestionType
import app.userinput.RequestUserInputOverlayState
import com.fenvetra.tiangong.R

/**
 * The request-user-input overlay of the code-native screen: the card's title, the current
 * question with its options, and close, skip, previous, next and submit. A text answer is typed in
 * the input sheet, whose result comes back under the sheet's result key.
 */
class RequestUserInputView(
    private val view: ViewGroup,
    private val fragmentManager: FragmentManager,
    host: LifecycleOwner,
    private val callbacks: LandeMexRequestUserInputOverlayCallbacks,
) {
    /**
     * Holds every row that render adds. It is attached to the container once, in init, and after
     * that only its children are replaced.
     */
    private val content = LinearLayout(view.context).apply { orientation = LinearLayout.VERTICAL }

    init {
        view.addView(content)
        // The listener is tied to host's lifecycle. A result without request_key is dropped, and a
        // dismissed sheet reports nothing.
        fragmentManager.setFragmentResultListener(TEXT_INPUT_RESULT, host) { _, result ->
            val requestKey = result.getString("request_key") ?: return@setFragmentResultListener
            if (!result.getBoolean("dismissed")) {
                callbacks.onRequestUserInputTextConfirmed(requestKey, result.getString("text").orEmpty())
            }
        }
    }

    fun render(state: RequestUserInputOverlayState) {
        val card = state.card
        // A null card hides the overlay even when visible is true.
        if (!state.visible || card == null) {
            resetView()
            return
        }
        view.visibility = View.VISIBLE
        content.removeAllViews()
        card.title?.let { addText(it) }
        // If the index is outside the question list, the question block is left out, but close,
        // skip and the navigation rows still show.
        val question = card.questions.getOrNull(state.currentIndex)
        if (question != null) {
            question.header?.let { addText(it) }
            if (question.type != QuestionType.DropdownSingleSelect) addText(question.question)
            // A dropdown shows its options only while expanded; its question line toggles it.
            val dropdown = question.type == QuestionType.DropdownSingleSelect
            if (dropdown) {
                addText(question.question) { callbacks.onRequestUserInputDropdownToggle(question.id) }
            }
            // Example: if dropdownExpandedQuestionId equals this question's id, the options are
            // listed; with any other id, or null, only the toggle line shows.
            if (!dropdown || question.id == state.dropdownExpandedQuestionId) {
                for (option in question.options) {
                    addText(option.label) { callbacks.onRequestUserInputOptionClick(question.id, option.label) }
                }
            }
            if (question.type == QuestionType.TextInput) {
                addText(state.drafts[question.id].orEmpty()) { callbacks.onRequestUserInputTextClick(question.id) }
            }
            if (question.isOther) addText(view.context.getString(R.string.codenative_request_user_input_other)) { callbacks.onRequestUserInputOtherClick(question.id) }
        }
        addText(view.context.getString(R.string.codenative_request_user_input_close)) { callbacks.onRequestUserInputCloseClick() }
        addText(view.context.getString(R.string.codenative_request_user_input_skip)) { callbacks.onRequestUserInputSkipClick() }
        if (state.currentIndex > 0) addText(view.context.getString(R.string.codenative_request_user_input_previous)) { callbacks.onRequestUserInputNavigatePrevious() }
        // Next shows on every question except the last, and submit shows on the last only while
        // processing is false. With three questions, index 2 equals lastIndex 2 and gets submit.
        // With no questions, lastIndex is -1, so the submit branch is taken.
        if (state.currentIndex < card.questions.lastIndex) {
            addText(view.context.getString(R.string.codenative_request_user_input_next)) { callbacks.onRequestUserInputNavigateNext() }
        } else if (!state.processing) {
            addText(view.context.getString(R.string.codenative_request_user_input_submit)) { callbacks.onRequestUserInputSubmitClick() }
        }
        // A text input request opens the input sheet once and is then reported consumed.
        state.textInputRequest?.let { args ->
            callbacks.onRequestUserInputTextInputRequestConsumed(args.requestKey)
            LandeMexRequestUserInputInputBottomSheetFragment.show(fragmentManager, args)
        }
    }

    /**
     * render also calls this when the overlay is hidden; the rows are cleared before the container
     * goes to GONE.
     */
    fun resetView() {
        content.removeAllViews()
        view.visibility = View.GONE
    }

    /**
     * Each row is a plain TextView appended to content, so the order of the addText calls in
     * render is the on-screen order. A row without onClick gets no listener.
     */
    private fun addText(text: String, onClick: (() -> Unit)? = null) {
        val textView = TextView(view.context)
        textView.text = text
        if (onClick != null) textView.setOnClickListener { onClick() }
        content.addView(textView)
    }

    private companion object {
        const val TEXT_INPUT_RESULT = "code_native_request_user_input_text_input_result"
    }
}
