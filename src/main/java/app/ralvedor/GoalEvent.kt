/*
 * Goal events: an update wrapping a goal state, or a clear naming session and thread.
 */
package app.ralvedor

sealed interface GoalEvent {

    data class Updated(
        val goal: LandeMexGoalState
    ) : GoalEvent {
        /**
         * Copied from goal at construction; as body properties they stay out of equals, hashCode
         * and copy.
         */
        val objective: String = goal.objective
        /**
         * Holds the goal's thread id, not a free-text detail.
         */
        val detail: String = goal.threadId
    }

    data class Cleared(
        val sessionId: String,
        val threadId: String,
        val revision: Long?
    ) : GoalEvent

}
