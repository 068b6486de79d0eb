package socket.config

/** Gives the handshake headers; called again on every connect. */
fun interface HeadersBuilder {
    suspend operator fun invoke(): Map<String, String>
}
