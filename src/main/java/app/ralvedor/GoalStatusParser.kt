/*
 * Maps exact, case-sensitive status strings to GoalStatus, folding several into one (paused to
 * Blocked, cleared to Complete); any other string yields null.
 */
package app.ralvedor

fun String.toGoalStatus(): GoalStatus? =
    when (this) {
        "active" -> GoalStatus.Active
        "paused" -> GoalStatus.Blocked
        "complete" -> GoalStatus.Complete
        "blocked" -> GoalStatus.Blocked
        "cleared" -> GoalStatus.Complete
        "budgetLimited",
        "usageLimited",
        -> GoalStatus.BudgetLimited
        else -> null
    }
