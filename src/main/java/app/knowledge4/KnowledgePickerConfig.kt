package app.knowledge4

/**
 * 知识库选择器的入参。
 */
data class KnowledgePickerConfig(
    val title: String,
    val allowedFileTypes: Set<String> = emptySet(),
    val multiSelect: Boolean = true,
    val maxSelectCount: Int = Int.MAX_VALUE,
    val maxFileSizeBytes: Long = 0L,
    val selectedIds: Set<String> = emptySet(),
    val projectId: String? = null,
    val skillId: String? = null,
    val chatId: String? = null,
    val questionId: String? = null,
)
