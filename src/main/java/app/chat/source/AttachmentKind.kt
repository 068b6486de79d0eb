/*
 * Attachment kinds: IMAGE, AUDIO, LINK or FILE; no behaviour.
 */
package app.chat.source

enum class AttachmentKind {
    IMAGE,
    AUDIO,
    LINK,
    FILE,
}
