package composer

/** Where a message typed or spoken in the composer came from, and when its input began. */
data class EntryContext(
    val source: EntrySource,
    val startTimeMs: Long,
)
