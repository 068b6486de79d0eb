package app.ralvedor

/** Status of a thread goal. */
enum class GoalStatus {
    Active,
    Blocked,
    Complete,
    BudgetLimited,
}
