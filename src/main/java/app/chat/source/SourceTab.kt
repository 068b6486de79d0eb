package app.chat.source

/** The source tab values its callers name. */
enum class SourceTab {
    ALL;

    /** Whether the item shows under this tab; ALL shows every item. */
    fun matches(item: ProjectDetailSourceFileItem): Boolean = when (this) {
        ALL -> true
    }
}
