/*
 * Defines the three block kinds that MarkdownParser emits and SkyMarkdownView renders: plain
 * markdown text, fenced code and pipe tables.
 */
package com.altavik.core.markdown

import app.markdown.spans.TableAlignment

sealed interface MarkdownBlock {
    data class Text(val markdown: String) : MarkdownBlock
    data class Code(val language: String?, val code: String) : MarkdownBlock
    data class Table(
        val header: List<String>,
        val rows: List<List<String>>,
        val alignments: List<TableAlignment>
    ) : MarkdownBlock {
        /**
         * Builds tab-separated lines with the header first and drops the alignments; for example,
         * header [a, b] and one row [1, 2] give "a\tb\n1\t2\n".
         */
        fun toText(): String {
            val builder = StringBuilder()
            fun appendRow(row: List<String>) {
                builder.append(row.joinToString("\t"))
                builder.append('\n')
            }
            appendRow(header)
            rows.forEach { appendRow(it) }
            return builder.toString()
        }
    }
}
