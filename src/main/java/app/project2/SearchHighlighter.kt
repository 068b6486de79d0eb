/*
 * Builds a SpannableString that colors every case-insensitive occurrence of the trimmed query in a
 * title. It returns the plain title when the title is empty, the trimmed query is empty, or there
 * is no match.
 */
package app.project2

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * 搜索结果高亮工具。
 */
object SearchHighlighter {
    /**
     * 对搜索关键字进行高亮。
     *
     * Args:
     *   title: 标题。
     *   query: 搜索关键字。
     *   color: 高亮颜色。
     *
     * Returns:
     *   CharSequence: 高亮后的文本。
     */
    fun highlightMatches(title: String, query: String, color: Int): CharSequence {
        val keyword = query.trim()
        if (title.isEmpty() || keyword.isEmpty()) return title
        var startIndex = title.indexOf(keyword, ignoreCase = true)
        if (startIndex < 0) return title
        val result = SpannableString(title)
        while (startIndex >= 0) {
            val endIndex = startIndex + keyword.length
            result.setSpan(
                ForegroundColorSpan(color),
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The search resumes at the end of the previous match, so matches never overlap: the
            // title "aaa" with the query "aa" highlights only positions 0 to 2.
            startIndex = title.indexOf(keyword, endIndex, ignoreCase = true)
        }
        return result
    }
}
