/*
 * Three attachment origins, listed as plain values without behaviour.
 */
package app.chat.source

enum class AttachmentOrigin {
    SOURCE_SHEET,
    COMPOSER_ADD_BUTTON,
    REMOTE_FILE_REF,
}
