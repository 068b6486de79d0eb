package app.chat.ws

import okio.ByteString

/**
 * One websocket frame as the socket channel receives or sends it: text, or binary bytes.
 */
sealed interface PongFrame {
    data class Text(val text: String) : PongFrame
    data class Binary(val bytes: ByteString) : PongFrame
}
