package app.chat.source

/** The source file source values its callers name. */
enum class SourceFileSource {
    REMOTE_FILE_REF,
    VOICE_NOTE,
    KNOWLEDGE_PICKER,
    UPLOAD_TASK,
}
