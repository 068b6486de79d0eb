package socket.config

/** The http client key values its callers name. */
enum class HttpClientKey {
    Default,
}
