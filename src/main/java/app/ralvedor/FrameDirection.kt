package app.ralvedor

/** Whether a traced frame was received or sent. */
enum class FrameDirection {
    Inbound,
    Outbound,
}
