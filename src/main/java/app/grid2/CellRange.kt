package app.grid2

/**
 * A block of grid cells: its first column and row and how many columns and rows it spans.
 */
data class CellRange(
    val column: Int,
    val row: Int,
    val columnSpan: Int,
    val rowSpan: Int,
)
