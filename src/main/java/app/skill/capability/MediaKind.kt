package app.skill.capability

/** The kind of model a skill runs on; each kind remembers its own model choice. */
enum class MediaKind {
    GENERAL,
    IMAGE,
    VIDEO,
}
