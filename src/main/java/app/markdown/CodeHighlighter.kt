package app.markdown

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Plain syntax colouring of a code text: comments, string literals, numbers and the common
 * keywords of C-like and script languages. [language] only picks the line comment marker ("#"
 * for shell, python, ruby, yaml and the like, "//" otherwise); a null language counts as C-like.
 */
object CodeHighlighter {
    private const val COMMENT_COLOR = 0xFF8A8F99.toInt()
    private const val STRING_COLOR = 0xFF2E9B4F.toInt()
    private const val NUMBER_COLOR = 0xFFB7651C.toInt()
    private const val KEYWORD_COLOR = 0xFF7A3EC8.toInt()

    private val HASH_COMMENT_LANGUAGES = setOf(
        "sh", "bash", "shell", "zsh", "python", "py", "ruby", "rb", "yaml", "yml", "toml", "r", "perl", "makefile", "dockerfile",
    )

    private val KEYWORDS = setOf(
        "if", "else", "for", "while", "do", "return", "break", "continue", "switch", "case", "default", "when",
        "class", "interface", "object", "enum", "struct", "fun", "function", "def", "fn", "val", "var", "let", "const",
        "import", "from", "package", "export", "public", "private", "protected", "internal", "static", "final",
        "new", "this", "self", "super", "null", "nil", "None", "true", "false", "True", "False", "try", "catch",
        "except", "finally", "throw", "raise", "in", "is", "as", "not", "and", "or", "async", "await", "yield",
        "void", "int", "long", "float", "double", "boolean", "bool", "char", "string", "lambda", "with", "pass",
    )

    fun highlight(code: String, language: String?): CharSequence {
        val builder = SpannableStringBuilder(code)
        val hashComments = language?.trim()?.lowercase() in HASH_COMMENT_LANGUAGES
        var i = 0
        while (i < code.length) {
            val c = code[i]
            val start = i
            when {
                hashComments && c == '#' || !hashComments && code.startsWith("//", i) -> {
                    i = code.indexOf('\n', i).let { if (it < 0) code.length else it }
                    color(builder, start, i, COMMENT_COLOR)
                }
                !hashComments && code.startsWith("/*", i) -> {
                    i = code.indexOf("*/", i + 2).let { if (it < 0) code.length else it + 2 }
                    color(builder, start, i, COMMENT_COLOR)
                }
                c == '"' || c == '\'' || c == '`' -> {
                    i++
                    // Runs to the matching quote, skipping escaped characters; an open string
                    // ends at the line end.
                    while (i < code.length && code[i] != c && code[i] != '\n') {
                        i += if (code[i] == '\\') 2 else 1
                    }
                    i = minOf(i + 1, code.length)
                    color(builder, start, i, STRING_COLOR)
                }
                c.isDigit() -> {
                    while (i < code.length && (code[i].isLetterOrDigit() || code[i] == '.' || code[i] == '_')) i++
                    color(builder, start, i, NUMBER_COLOR)
                }
                c.isLetter() || c == '_' -> {
                    while (i < code.length && (code[i].isLetterOrDigit() || code[i] == '_')) i++
                    if (code.substring(start, i) in KEYWORDS) color(builder, start, i, KEYWORD_COLOR)
                }
                else -> i++
            }
        }
        return builder
    }

    private fun color(builder: SpannableStringBuilder, start: Int, end: Int, color: Int) {
        if (end > start) {
            builder.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
