package inputaction

import app.gesture.ProjectDetailAction

/**
 * The input bar's buttons and gestures: stop, switch between voice and keyboard, and the end of a
 * voice slide.
 */
interface InputActionHost {
    fun onQuit()

    fun onExit()

    fun onReset()

    fun dispatch(action: ProjectDetailAction)

    fun onCollapse()
}
