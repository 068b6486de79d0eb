package app.ralvedor

/** Status of a request-user-input card, given as a string or a numeric code. */
enum class CardStatus(val wireValue: String, val code: Int) {
    Unknown("unknown", -1),
    Pending("pending", 0),
    Completed("completed", 1);

    companion object {
        fun fromWire(value: String?): CardStatus =
            value?.trim()?.let { wire -> entries.firstOrNull { it != Unknown && it.wireValue.equals(wire, ignoreCase = true) } } ?: Unknown

        fun fromWireValue(value: String?): CardStatus = fromWire(value)

        fun fromCode(code: Int?): CardStatus = entries.firstOrNull { it != Unknown && it.code == code } ?: Unknown
    }
}
