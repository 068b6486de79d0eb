package app.timeline

/** The protocol family values its callers name. */
enum class ProtocolFamily {
    CHAT_V2,
    CODE_NATIVE,
}
