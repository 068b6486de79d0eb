package app.chat.input

/**
 * 顶部区域的渲染键。
 */
data class TopAreaRenderKey(
    val mode: InputDisplay,
    val recommendedSkills: List<*>,
    val templates: List<*>,
    val templateLoading: Boolean,
    val templateLoadFailed: Boolean,
    val templateRetryVisible: Boolean,
    val templateManuallyClosed: Boolean,
    val templateSwitchPending: Boolean
)
