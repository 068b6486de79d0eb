/*
 * An enum with two socket client keys, Default and NoCompression.
 */
package socket.config

enum class ClientKey {
    Default,
    NoCompression,
}
