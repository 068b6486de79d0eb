/*
 * Enumerates what can start a reconnect: network, foreground or manual.
 */
package socket.config

enum class ReconnectTrigger {
    NetworkRegained,
    AppForeground,
    Manual,
}
