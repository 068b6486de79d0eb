/*
 * Splits CSV text into rows of cell strings in one pass over the characters, tracking whether the
 * scan is inside double quotes. Outside quotes, a comma closes the cell and a newline closes both
 * the cell and the row. Inside quotes, both are kept as text, and a doubled quote yields one
 * literal quote.
 */
package app.grid

/**
 * 轻量 CSV 解析器:逗号分隔,双引号包围,双引号内的逗号/换行视为字面字符
 */
object CsvParser {
    fun parse(text: String): List<List<String>> {
        if (text.isEmpty()) return emptyList()
        // 统一换行符
        val normalized = text.replace("\r\n", "\n").replace("\r", "\n")

        val rows = mutableListOf<List<String>>()
        val currentCell = StringBuilder()
        val currentRow = mutableListOf<String>()
        var inQuotes = false
        var i = 0
        val length = normalized.length

        while (i < length) {
            val ch = normalized[i]
            when {
                inQuotes -> when {
                    // The i + 1 bound check keeps a closing quote at the very end of the text from
                    // reading past it.
                    ch == '"' && i + 1 < length && normalized[i + 1] == '"' -> {
                        // 转义双引号 "" -> "
                        currentCell.append('"')
                        i += 2
                        continue
                    }
                    ch == '"' -> {
                        inQuotes = false
                        i++
                        continue
                    }
                    else -> currentCell.append(ch)
                }
                // A quote outside quotes opens a quoted run even in the middle of a cell, so
                // a"b,c"d becomes the single cell ab,cd.
                ch == '"' -> {
                    inQuotes = true
                    i++
                    continue
                }
                ch == ',' -> {
                    currentRow.add(currentCell.toString())
                    currentCell.clear()
                }
                ch == '\n' -> {
                    currentRow.add(currentCell.toString())
                    currentCell.clear()
                    // toList copies the row before currentRow is cleared and reused for the next
                    // line.
                    rows.add(currentRow.toList())
                    currentRow.clear()
                }
                else -> currentCell.append(ch)
            }
            i++
        }

        // 收尾:末尾没有换行时补上最后一行
        if (currentCell.isNotEmpty() || currentRow.isNotEmpty()) {
            currentRow.add(currentCell.toString())
            rows.add(currentRow.toList())
        }

        return rows
    }
}
