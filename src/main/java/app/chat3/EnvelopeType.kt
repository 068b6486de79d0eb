package app.chat3

/** The type field of a chat socket envelope; anything not known is Unknown. */
enum class EnvelopeType(val wireValue: String) {
    SessionCreated("session_created"),
    KernelEvent("kernel_event"),
    Card("card"),
    PollAck("poll_ack"),
    PollEvent("poll_event"),
    Pong("pong"),
    Done("done"),
    Error("error"),
    Aborted("aborted"),
    Unknown("");

    companion object {
        fun fromWire(value: String?): EnvelopeType =
            entries.firstOrNull { it != Unknown && it.wireValue == value?.trim() } ?: Unknown
    }
}
