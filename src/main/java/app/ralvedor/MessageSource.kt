package app.ralvedor

/** Who sent an outbound envelope (its source field); anything not known is Unknown. */
enum class MessageSource(private val wire: String) {
    Gateway("gateway"),
    Unknown("unknown");

    fun wireValue(): String = wire

    companion object {
        fun fromValue(value: String?): MessageSource =
            entries.firstOrNull { it.wire.equals(value?.trim(), ignoreCase = true) } ?: Unknown

        fun fromWireValue(value: String?): MessageSource = fromValue(value)
    }
}
