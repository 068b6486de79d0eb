/*
 * Runtime states, from connecting and thread start to idle, recovery and release; declaration
 * order is not lifecycle order.
 */
package app.ralvedor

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
