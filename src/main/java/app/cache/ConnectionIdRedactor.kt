package app.cache

/** Shortens a connection id for logs: the first and last four characters stay, the middle is hidden. */
object ConnectionIdRedactor {
    fun redact(connectionId: String?): String {
        val id = connectionId?.trim().orEmpty()
        if (id.isEmpty()) return "-"
        if (id.length <= 8) return "***"
        return id.take(4) + "***" + id.takeLast(4)
    }
}
