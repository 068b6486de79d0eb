package app.skill.capability

/**
 * What the user last chose for a kind: nothing yet, auto on purpose, or a named model on purpose.
 * The names are stored as they are.
 */
enum class MemorySelectionType {
    UNSET,
    AUTO_EXPLICIT,
    CUSTOM_EXPLICIT,
}
