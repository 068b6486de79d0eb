package app.chat.source

/** The attachment kind values its callers name. */
enum class AttachmentKind {
    IMAGE,
    AUDIO,
    LINK,
    FILE,
}
