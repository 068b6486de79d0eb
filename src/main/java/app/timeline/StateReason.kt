package app.timeline

/** The state reason values its callers name. */
enum class StateReason {
    ReasoningWorking,
}
