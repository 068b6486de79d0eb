package socket.config

/**
 * One inbound frame that the socket channel dropped, as reported to [IncomingOfferObserver].
 */
data class ConnectionFailure(
    val reason: DropReason,
    val kind: FrameKind,
    val frameSize: Int,
    val state: String,
    val bufferCapacity: Int,
    val origin: String,
    val channelId: String,
) {
    enum class DropReason { BufferOverflow, DeadOrCancelledConsumer, NoConsumer }

    enum class FrameKind { Text, Binary }
}
