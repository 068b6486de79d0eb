package socket.config

/**
 * Only the client key and offer observer have defaults. The other five fields are required.
 */
data class SocketChannelConfig(
    val urlBuilder: UrlBuilder,
    val handshakeHeaders: HeadersBuilder,
    val heartbeat: Heartbeat,
    val reconnect: ReconnectPolicy,
    val closeReasonMapper: CloseReasonMapper,
    val httpClientKey: HttpClientKey = HttpClientKey.Default,
    val incomingOfferObserver: IncomingOfferObserver = IncomingOfferObserver.Noop,
)
