/*
 * Kinds of chat v2 tracking events, mostly websocket ones; plain values with no behaviour.
 */
package app.chat.tracking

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
