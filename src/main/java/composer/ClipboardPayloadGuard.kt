package composer

/**
 * Refuses clipboard payloads too large to pass to the clipboard service in one transaction (the
 * system's binder buffer is 1 MB; a char takes two bytes).
 */
object ClipboardPayloadGuard {
    private const val MAX_CHARS = 256 * 1024

    fun isWithinLimit(text: String): Boolean = text.length <= MAX_CHARS
}
