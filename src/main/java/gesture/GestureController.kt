package gesture

import com.altavik.shared.input.AltavikInputView

/** Switches the input bar between the inputs a gesture leads to, and remembers the current one. */
class GestureController {
    enum class GestureTarget { KEYBOARD }

    var mode: GestureTarget? = null
        private set

    fun setMode(inputView: AltavikInputView, target: GestureTarget) {
        mode = target
        when (target) {
            GestureTarget.KEYBOARD -> inputView.dismissVoiceInput()
        }
    }
}
