/*
 * Enumerates state reasons; ReasoningWorking is the one constant defined.
 */
package app.timeline

enum class StateReason {
    ReasoningWorking,
}
