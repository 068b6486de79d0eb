package app.timeline

/** The interaction policy values its callers name. */
enum class InteractionPolicy {
    ENABLED,
}
