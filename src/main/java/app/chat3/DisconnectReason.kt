package app.chat3

/** The disconnect reason values its callers name. */
enum class DisconnectReason {
    ServiceRestart,
    Release,
    Recreate,
    HeartbeatTimeout,
    Manual,
    ServerClosed,
    Unknown,
}
