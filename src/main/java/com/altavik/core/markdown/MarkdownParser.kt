/*
 * Splits markdown into a flat list of text, code and table blocks in one forward pass over its
 * lines. parse moves a line index and at each line first tries a fence opening, then a table
 * starting there, and otherwise buffers the line as pending paragraph text. flushParagraph turns
 * that buffer into a Text block before each code or table block and once at the end. The companion
 * helpers are pure: each takes the line list and a start index and returns where to resume, or -1
 * or null when nothing matches.
 */
package com.altavik.core.markdown

import app.markdown.spans.TableAlignment

/**
 * 轻量块解析器：识别代码块/表格，其它内容保留为文本块。
 */
internal class MarkdownParser {

    /**
     * Describes an opening fence: its marker character, its run length and the trimmed text after
     * the run, whose first word becomes the code language.
     */
    internal data class Fence(val marker: Char, val length: Int, val info: String)
    /**
     * nextIndex is the first line after the last table body row.
     */
    internal data class TableParse(val block: MarkdownBlock.Table, val nextIndex: Int)

    fun parse(markdown: String): List<MarkdownBlock> {
        /**
         * Blank input yields no blocks, so it never produces an empty Text block.
         */
        if (markdown.isBlank()) return emptyList()

        /**
         * lines() splits on \n, \r\n and \r, so code is later rejoined with \n only.
         */
        val lines = markdown.lines()
        val blocks = mutableListOf<MarkdownBlock>()
        val paragraphLines = mutableListOf<String>()

        var i = 0
        while (i < lines.size) {
            val line = lines[i]
            val fence = parseFenceOpening(line)

            if (fence == null) {
                // A table can start at any non-fence line, even in the middle of a paragraph; the
                // lines buffered before it are flushed first.
                val tableParse = parseTable(lines, i)
                if (tableParse != null) {
                    flushParagraph(paragraphLines, blocks)
                    blocks.add(tableParse.block)
                    i = tableParse.nextIndex
                } else {
                    paragraphLines.add(line)
                    i++
                }
                continue
            }

            val closingIndex = findClosingFence(lines, i + 1, fence)
            if (closingIndex == -1) {
                // 未闭合的代码块，按原样作为文本输出。
                paragraphLines.addAll(lines.drop(i))
                // Everything from the opening fence onward becomes paragraph text, so no table or
                // fence after it is detected.
                break
            }

            flushParagraph(paragraphLines, blocks)
            // Both fence lines are excluded; a closing fence right after the opening one gives
            // empty code.
            val code = lines.subList(i + 1, closingIndex).joinToString("\n")
            // Info "kotlin title=x" gives language "kotlin"; blank info gives null.
            val language = fence.info
                .takeIf { it.isNotBlank() }
                ?.substringBefore(' ')
                ?.trim()

            blocks.add(
                MarkdownBlock.Code(
                    language = language,
                    code = code
                )
            )
            i = closingIndex + 1
        }

        flushParagraph(paragraphLines, blocks)
        return blocks
    }

    private fun flushParagraph(paragraphLines: MutableList<String>, blocks: MutableList<MarkdownBlock>) {
        // Only trailing newlines from trailing empty lines are stripped; leading blank lines stay,
        // and whitespace-only paragraphs are dropped.
        val text = paragraphLines.joinToString("\n").trimEnd('\n')
        if (text.isNotBlank()) {
            blocks.add(MarkdownBlock.Text(text))
        }
        paragraphLines.clear()
    }

    internal companion object {
        private fun parseFenceOpening(line: String): Fence? {
            val trimmed = line.trimStart()
            val marker = when {
                trimmed.startsWith("```") -> '`'
                trimmed.startsWith("~~~") -> '~'
                else -> return null
            }
            val fenceLength = trimmed.takeWhile { it == marker }.length
            if (fenceLength < 3) return null
            val info = trimmed.drop(fenceLength).trim()
            return Fence(marker, fenceLength, info)
        }

        private fun findClosingFence(lines: List<String>, startIndex: Int, fence: Fence): Int {
            for (index in startIndex until lines.size) {
                // A closing line must use the same marker, be at least as long as the opening run,
                // and have nothing but whitespace after it; indentation is ignored. For example,
                // "````" closes "```", but "``" does not.
                val trimmed = lines[index].trim()
                val markerRun = trimmed.takeWhile { it == fence.marker }
                if (markerRun.length >= fence.length && trimmed.drop(markerRun.length).isBlank()) {
                    return index
                }
            }
            return -1
        }

        private fun parseTable(lines: List<String>, startIndex: Int): TableParse? {
            // A table needs at least a header line and a separator line.
            if (startIndex + 1 >= lines.size) return null
            val headerLine = lines[startIndex]
            val separatorLine = lines[startIndex + 1]

            val headerCells = splitTableRow(headerLine) ?: return null
            val separatorCells = splitTableRow(separatorLine) ?: return null
            // A table needs at least two columns, and the separator must have exactly as many
            // cells as the header.
            if (headerCells.size < 2 || separatorCells.size != headerCells.size) return null

            // The return inside map leaves parseTable, so one bad separator cell rejects the whole
            // table.
            val alignments = separatorCells.map { cell ->
                parseAlignment(cell) ?: return null
            }

            val rows = mutableListOf<List<String>>()
            var index = startIndex + 2
            while (index < lines.size) {
                // The body ends at the first line that has no pipe or has a different cell count;
                // parse then handles that line normally.
                val rowCells = splitTableRow(lines[index]) ?: break
                if (rowCells.size != headerCells.size) break
                rows.add(rowCells)
                index++
            }

            // A header and separator with no body rows are not a table; the header line becomes
            // paragraph text, and the separator is tried as a header next.
            if (rows.isEmpty()) return null

            return TableParse(
                block = MarkdownBlock.Table(
                    header = headerCells,
                    rows = rows,
                    alignments = alignments
                ),
                nextIndex = index
            )
        }

        private fun splitTableRow(line: String): List<String>? {
            val trimmed = line.trim()
            if (!trimmed.contains('|')) return null

            var content = trimmed
            if (content.startsWith('|')) content = content.drop(1)
            // A trailing escaped pipe is kept as cell content. For example, "| a | b |" becomes "
            // a | b ", which gives the cells [a, b].
            if (content.endsWith('|') && !content.endsWith("\\|")) {
                content = content.dropLast(1)
            }

            val cells = mutableListOf<String>()
            val builder = StringBuilder()

            var i = 0
            while (i < content.length) {
                val char = content[i]
                // "\|" adds a literal pipe to the current cell and does not split it.
                if (char == '\\' && content.getOrNull(i + 1) == '|') {
                    builder.append('|')
                    i += 2
                    continue
                }
                if (char == '|') {
                    cells.add(builder.toString().trim())
                    builder.clear()
                } else {
                    builder.append(char)
                }
                i++
            }
            // The last cell is always added, so text after the final separator counts as a cell.
            cells.add(builder.toString().trim())
            return cells
        }

        private fun parseAlignment(cell: String): TableAlignment? {
            val trimmed = cell.trim()
            if (trimmed.isEmpty()) return null
            val starts = trimmed.startsWith(":")
            val ends = trimmed.endsWith(":")
            val dashes = trimmed.removePrefix(":").removeSuffix(":")
            // At least three dashes must remain after removing one colon from each end. ":---:"
            // gives Center, "---:" gives End, and ":---" or "---" gives Start; ":--" is rejected.
            if (dashes.length < 3) return null
            if (!dashes.all { it == '-' }) return null

            return when {
                starts && ends -> TableAlignment.Center
                ends -> TableAlignment.End
                else -> TableAlignment.Start
            }
        }
    }
}
