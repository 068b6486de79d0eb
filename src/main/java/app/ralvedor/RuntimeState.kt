package app.ralvedor

/** The runtime state values its callers name. */
enum class RuntimeState {
    Released,
    ConnectingWs,
    Initializing,
    WaitingSessionContext,
    Initialized,
    StartingThread,
    ResumingThread,
    InteractiveIdle,
    Recovering,
    LoadingInitialProjection,
    LoadingReconnectProjection,
    Releasing,
    WaitingNetwork,
    Fatal,
    Created,
    RetryBackoff,
}
