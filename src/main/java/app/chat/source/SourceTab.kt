package app.chat.source

enum class SourceTab {
    ALL;

    /** Whether the item shows under this tab; ALL shows every item. */
    fun matches(item: ProjectDetailSourceFileItem): Boolean = when (this) {
        ALL -> true
    }
}
