package app.primaryskill

import app.chat.input.AltavikInputState

/** Which input the project detail shell shows: none, or the chat input. */
enum class InputSource {
    Hidden,
    AltavikInput,
}

/**
 * The input area of the project detail shell: which input shows and the state it binds. By
 * default no input shows.
 */
data class InputUiState(
    val source: InputSource = InputSource.Hidden,
    val state: AltavikInputState = AltavikInputState(),
) {
    /** The same state under the name the input bar binds. */
    val inputState: AltavikInputState
        get() = state
}
