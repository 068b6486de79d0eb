/*
 * Either Accept, or Refuse carrying an optional step-type reason and item sync issue.
 */
package landemex.history

import app.ralvedor.ItemSyncIssue

sealed interface ReviewDecision {
    data object Accept : ReviewDecision

    data class Refuse(
        val reason: AgentStepType?,
        val violation: ItemSyncIssue?,
    ) : ReviewDecision
}
