/*
 * Wraps one AltavikInputView for the project detail screen. It installs callbacks built by an
 * InputBridge, shows or hides the bar from an InputUiState, and answers keyboard and hit-test
 * questions for the host.
 */
package app.projectdetail

import android.view.MotionEvent
import android.view.View
import app.primaryskill.InputSource
import app.primaryskill.InputUiState
import com.altavik.shared.input.AltavikInputView

internal class InputBarController(
    private val inputBar: AltavikInputView,
) {
    fun bindCallbacks(
        host: ProjectDetailView,
        inputBridge: InputBridge,
    ) {
        inputBar.callbacks = inputBridge.createCallbacks(host)
    }

    fun reset() {
        inputBar.hideKeyboard()
    }

    fun dismissKeyboard() {
        inputBar.hideKeyboard()
    }

    fun isKeyboardShown(): Boolean = inputBar.hasEditorFocus()

    fun isTouchOutside(event: MotionEvent): Boolean {
        // A hidden input bar treats every touch as outside.
        if (!inputBar.isShown) {
            return true
        }
        // Screen coordinates match MotionEvent raw coordinates. For a bar at (0, 1800) sized 1080
        // by 160, rawY 1700 is outside, and rawY 1960 is inside because the edges are inclusive.
        val location = IntArray(2)
        inputBar.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + inputBar.width
        val bottom = top + inputBar.height
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        return rawX < left || rawX > right || rawY < top || rawY > bottom
    }

    fun applyState(state: InputUiState) {
        when (state.source) {
            // GONE frees the bar's layout space, and hiding the keyboard keeps input from going to
            // an invisible editor.
            InputSource.Hidden -> {
                inputBar.visibility = View.GONE
                inputBar.hideKeyboard()
            }
            InputSource.AltavikInput -> {
                inputBar.visibility = View.VISIBLE
                // Only the visible branch binds state, so a hidden bar keeps whatever state was
                // last bound.
                inputBar.bindState(state.inputState)
            }
        }
    }
}
