package app.notebook

/**
 * List item types used to render a notebook.
 */
sealed class NotebookItem {
    /** Cell header: whether the cell is code, and its execution count. */
    data class CellHeaderItem(val isCode: Boolean, val executionCount: Int?) : NotebookItem()
    /** Code cell source text. */
    data class CodeItem(val source: String) : NotebookItem()
    /** Stream output text. */
    data class OutputStreamItem(val text: String) : NotebookItem()
    /** Error/traceback output text. */
    data class OutputErrorItem(val text: String) : NotebookItem()
    /** Image display_data output (base64-encoded). */
    data class OutputDisplayDataItem(val base64: String) : NotebookItem()
    /** Markdown cell source text. */
    data class MarkdownItem(val source: String) : NotebookItem()
    /** Placeholder for an image that could not be shown. */
    data class OutputImageErrorItem(val isTooLarge: Boolean) : NotebookItem()
}
