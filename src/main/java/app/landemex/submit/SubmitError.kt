package app.landemex.submit

/** The submit error values its callers name. */
enum class SubmitError {
    EmptyInput,
    AttachmentAliasConflict,
    AttachmentNotReady,
    AttachmentMissingUrl,
    SourceAttachmentMissingUrl,
    InvalidModelPreference,
    SkillReferenceConflict,
}
