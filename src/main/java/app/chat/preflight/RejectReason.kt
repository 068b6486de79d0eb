package app.chat.preflight

/** The reject reason values its callers name. */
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
