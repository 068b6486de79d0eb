package inputaction

import app.gesture.ProjectDetailAction

/**
 * The input bar's buttons and gestures: stop, switch between voice and keyboard, and the end of a
 * voice slide.
 */
interface InputActionHost {
    fun onStopClick()

    fun onInputModeToggle()

    fun onKeyboardModeClick()

    fun onSlideRelease(action: ProjectDetailAction)

    fun cancelVoiceInput()
}
