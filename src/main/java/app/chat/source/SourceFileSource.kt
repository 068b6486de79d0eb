/*
 * Four source file sources, listed as plain values, no behaviour.
 */
package app.chat.source

enum class SourceFileSource {
    REMOTE_FILE_REF,
    VOICE_NOTE,
    KNOWLEDGE_PICKER,
    UPLOAD_TASK,
}
