package app.agent.home

/** How the user last chose to type on the agent home; [prefValue] is what the preference stores. */
enum class InputMethod(val prefValue: String) {
    KEYBOARD("keyboard"),
    VOICE("voice"),
}
