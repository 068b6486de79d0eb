package socket.config

/** The reconnect trigger values its callers name. */
enum class ReconnectTrigger {
    NetworkRegained,
    AppForeground,
    Manual,
}
