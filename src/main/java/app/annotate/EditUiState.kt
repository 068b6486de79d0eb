/*
 * An immutable snapshot of the annotation page. A null activeMarkNumber means no mark is being
 * edited, and MarkEditEvents reads these fields to measure text length.
 */
package app.annotate

/** 图像标注页面UI状态 */
data class EditUiState(
    val marks: List<MarkUiState> = emptyList(),
    val activeMarkNumber: Int? = null,
    val leadingText: String = "",
    val editorText: String = "",
    val sendEnabled: Boolean = false,
) {
    override fun toString(): String =
        "ImageAnnotationUiState(marks=$marks, activeMarkNumber=$activeMarkNumber, leadingText=$leadingText, " +
            "editorText=$editorText, sendEnabled=$sendEnabled)"
}
