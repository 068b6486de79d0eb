/*
 * Reasons a send can be turned away in preflight, such as EmptyQuery or UploadingFiles; plain
 * values, with no data and no behaviour.
 */
package app.chat.preflight

enum class RejectReason {
    EmptyQuery,
    UnsupportedInput,
    MissingRuntime,
    NotReady,
    CnContentCheckException,
    CnContentCheck,
    InsufficientBalance,
    MissingHandle,
    WsUnavailable,
    NotInteractive,
    NotGenerating,
    InjectDisabled,
    MissingInjectTarget,
    UploadingFiles,
    VoiceTranscribing,
    MainSkillLoading,
    TemplateFileRefFailed,
    MissingTurnId,
    MissingSubmittedUserMessageId,
}
