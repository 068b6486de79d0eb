package app.chat.tracking

/** The chatv2 track kind values its callers name. */
enum class ChatV2TrackKind {
    InitNewProjectError,
    PromptAction,
    RefreshHistoryShow,
    ResumeError,
    WsCardState,
    SyncQuestionError,
    WsClose1012Received,
    WsDrainErrorReceived,
    WsDrainReplay,
    WsDrainReplayFailed,
    WsIntercept,
    WsReconnect,
}
