/*
 * State for one mark: its number, an optional selection and its prompt text. hasSelection is
 * derived from selection on each read and is not stored.
 */
package app.annotate

/** 单个标注
 * hasSelection：是否已有选区
 */
data class MarkUiState(
    val markNumber: Int,
    val selection: Selection?, //标注选区
    val prompt: String, //标注文本
) {
    val hasSelection: Boolean
        get() = selection != null

    override fun toString(): String =
        "ImageAnnotationMarkUiState(markNumber=$markNumber, selection=$selection, prompt=$prompt)"
}
