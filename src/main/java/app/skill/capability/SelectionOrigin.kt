package app.skill.capability

/** Where a resolved model selection came from. */
enum class SelectionOrigin {
    UNSET,
    ROUTE_OVERRIDE,
    DRAFT_RESTORE,
    MEMORY,
    DEFAULT_APPLIED,
}
