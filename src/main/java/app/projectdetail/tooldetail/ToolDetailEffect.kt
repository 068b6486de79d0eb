/*
 * One-off side effects that a reducer result can carry alongside its new state.
 */
package app.projectdetail.tooldetail

/**
 * UI side effect 事件。
 */
sealed interface ToolDetailEffect {
    data class NewerUpdates(val count: Int) : ToolDetailEffect

    data class OpenTargetMissing(
        val target: ProjectDetailToolDetailOpenTarget,
        val nodeCount: Int,
    ) : ToolDetailEffect
}
