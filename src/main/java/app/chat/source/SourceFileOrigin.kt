/*
 * Source file origin, with REMOTE_FILE_REF its only value.
 */
package app.chat.source

enum class SourceFileOrigin {
    REMOTE_FILE_REF,
}
