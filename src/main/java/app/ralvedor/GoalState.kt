/*
 * Holds a goal's objective, status and revision within a session and thread.
 */
package app.ralvedor

data class LandeMexGoalState(
    val sessionId: String,
    val threadId: String,
    val id: String,
    val objective: String,
    val status: GoalStatus,
    val revision: Long,
)
