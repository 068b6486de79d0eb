package app.projectdetail2

/**
 * 输入框状态。
 */

data class ProjectDetailComposerUiState(
    val text: String = "",
    val placeholder: String = "",
    val sourceAttachments: List<Any> = emptyList(),
    val pendingUpdateSeq: Long = 0L,
)
