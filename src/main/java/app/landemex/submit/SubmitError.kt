/*
 * Errors a submit can hit: empty input, attachments, model preference or skill references.
 */
package app.landemex.submit

enum class SubmitError {
    EmptyInput,
    AttachmentAliasConflict,
    AttachmentNotReady,
    AttachmentMissingUrl,
    SourceAttachmentMissingUrl,
    InvalidModelPreference,
    SkillReferenceConflict,
}
