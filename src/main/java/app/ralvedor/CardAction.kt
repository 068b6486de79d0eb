package app.ralvedor

/** What the user did with a request-user-input card, as the action field names it. */
enum class CardAction(val wireValue: String) {
    Submit("submit"),
    Skip("skip"),
    Cancel("cancel");

    companion object {
        /** Null for a missing or unknown action. */
        fun fromWire(value: String?): CardAction? =
            value?.trim()?.let { wire -> entries.firstOrNull { it.wireValue.equals(wire, ignoreCase = true) } }

        fun fromWireValue(value: String?): CardAction? = fromWire(value)
    }
}
