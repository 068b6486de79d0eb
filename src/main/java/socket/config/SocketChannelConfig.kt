/*
 * Groups one socket channel's settings; only the HTTP client key and the offer observer have
 * defaults, Default and Noop.
 */
package socket.config

import app.chatv2.landemex.CloseReasonMapper

data class SocketChannelConfig(
    val urlBuilder: UrlBuilder,
    val handshakeHeaders: HeadersBuilder,
    val heartbeat: Heartbeat,
    val reconnect: ReconnectPolicy,
    val closeReasonMapper: CloseReasonMapper,
    val httpClientKey: ClientKey = ClientKey.Default,
    val incomingOfferObserver: IncomingOfferObserver = IncomingOfferObserver.Noop,
)
