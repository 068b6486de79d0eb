/*
 * Seven named causes a disconnect can be tagged with.
 */
package app.chat3

enum class DisconnectReason {
    ServiceRestart,
    Release,
    Recreate,
    HeartbeatTimeout,
    Manual,
    ServerClosed,
    Unknown,
}
