package socket.config

/** The client key values its callers name. */
enum class ClientKey {
    Default,
    NoCompression,
}
