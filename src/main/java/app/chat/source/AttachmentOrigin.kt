package app.chat.source

/** The attachment origin values its callers name. */
enum class AttachmentOrigin {
    SOURCE_SHEET,
    COMPOSER_ADD_BUTTON,
    REMOTE_FILE_REF,
}
