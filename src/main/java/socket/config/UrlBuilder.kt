package socket.config

/** Gives the websocket URL; called again on every connect. */
fun interface UrlBuilder {
    suspend operator fun invoke(): String
}
