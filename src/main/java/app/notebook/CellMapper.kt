/*
 * Turns notebook cells into the flat, ordered row list the notebook adapter shows. Each kept cell
 * adds a header row and then its content rows. Blank markdown cells are dropped. Code cells are
 * dropped only when the source is blank and there are no outputs.
 */
package app.notebook

object CellMapper {

  fun toViewItems(cells: List<Cell>): List<NotebookItem> {
    val result = ArrayList<NotebookItem>()
    for (cell in cells) {
      when (cell) {
        is Cell.Markdown -> appendMarkdownItem(cell, result)
        is Cell.Code -> appendCodeItem(cell, result)
      }
    }
    return result
  }

  private fun appendMarkdownItem(cell: Cell.Markdown, out: MutableList<NotebookItem>) {
    val source = cell.source
    if (source.isBlank()) {
      return
    }

    out.add(NotebookItem.CellHeaderItem(isCode = false, executionCount = null))
    out.add(NotebookItem.MarkdownItem(source))
  }

  private fun appendCodeItem(cell: Cell.Code, out: MutableList<NotebookItem>) {
    val source = cell.source
    val outputs = cell.outputs
    // A code cell with blank source but some outputs still gets a header, followed by output rows
    // and no CodeItem.
    if (source.isBlank() && outputs.isEmpty()) {
      return
    }

    out.add(
      NotebookItem.CellHeaderItem(
        isCode = true,
        executionCount = cell.executionCount,
      ),
    )

    if (source.isNotBlank()) {
      out.add(NotebookItem.CodeItem(source))
    }

    // Each output adds at most one row, and blank stream or error text adds none. So blank source
    // with one blank stream output leaves a header with nothing under it.
    for (output in outputs) {
      when (output) {
        is OutputItem.Stream -> {
          val text = output.text
          if (text.isNotBlank()) {
            out.add(NotebookItem.OutputStreamItem(text))
          }
        }
        is OutputItem.Error -> {
          val text = output.text
          if (text.isNotBlank()) {
            out.add(NotebookItem.OutputErrorItem(text))
          }
        }
        is OutputItem.DisplayData -> {
          val base64 = output.imageBase64
          val fallback = output.textFallback
          // The too-large flag wins even when base64 is present, then the image, then the text
          // fallback shown as a stream row. If none applies, no row is added.
          when {
            output.imageTooLarge -> out.add(NotebookItem.OutputImageErrorItem(isTooLarge = true))
            !base64.isNullOrBlank() -> out.add(NotebookItem.OutputDisplayDataItem(base64))
            !fallback.isNullOrBlank() -> out.add(NotebookItem.OutputStreamItem(fallback))
          }
        }
      }
    }
  }
}
