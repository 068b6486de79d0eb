package app.chat.artifact

/** How a file or artifact is previewed. */
enum class PreviewType {
    IMAGE,
    VIDEO,
    AUDIO,
    PDF,
    DOCUMENT,
    EXCEL,
    PPT,
    POSTER,
    WEBSITE,
    SKILL,
    UNKNOWN,
}
