/*
 * Turns reference tags in markdown into clickable, optionally highlighted index labels in a
 * Markwon-rendered TextView. processMarkdown runs first: it strips the tags and leaves a marker
 * that holds a position in referAttrs. afterSetText then finds those markers in the rendered text
 * and swaps each one for a space that carries the spans. referAttrs is cleared on every
 * processMarkdown call, so marker numbers only match the list from the same render, and the two
 * hooks must run in that order for each text.
 */
package app.refer

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.widget.TextView
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonPlugin
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin

internal class ReferHighlighter(
    private val onReferClick: (String, String?) -> Unit,
    private val highlightedReferKeys: () -> Set<String?>,
    private val normalColor: Int,
    private val highlightColor: Int,
    private val cornerRadius: Int
) : AbstractMarkwonPlugin() {
    // Markers placed around the index of a parsed reference in the processed markdown
    private val vTag: String = "\uE000"
    private val sTag: String = "\uE001"
    /**
     * Filled by processMarkdown in tag order; a marker's number is its position in this list.
     */
    private val referAttrs = ArrayList<TgReferAttrs>()

    override fun afterSetText(textView: TextView) {
        var spannable = textView.text as? Spannable
        if (spannable == null) {
            spannable = SpannableStringBuilder(textView.text)
        }
        val builder: SpannableStringBuilder
        if (spannable is SpannableStringBuilder) {
            builder = spannable
        } else {
            builder = SpannableStringBuilder(spannable)
        }
        applyReferSpans(builder)
        // The view keeps a copy of what it is given, so a new builder is set once its spans are in.
        if (builder !== textView.text) textView.text = builder
    }

    override fun processMarkdown(markdown: String): String {
        referAttrs.clear()
        // Image tags vanish along with their content, other non-reference tags leave only their
        // content, and a reference keeps its content followed by a marker, e.g. the first
        // reference gets vTag + "0" + sTag.
        val replaced = ReferParser.blockPattern.replace(markdown) { match ->
            val attrString = match.groupValues[1]
            val content = match.groupValues[2]
            if (ReferParser.isImageAttr(attrString)) return@replace ""
            val attrs = ReferParser.parseReferAttrs(attrString) ?: return@replace content
            referAttrs.add(attrs)
            content + vTag + (referAttrs.size - 1) + sTag
        }
        // Self-closing tags are handled second, on the block-processed text, so their numbers
        // continue after the block ones; image and non-reference tags are dropped.
        return ReferParser.selfClosingPattern.replace(replaced) { match ->
            val attrString = match.groupValues[1]
            if (ReferParser.isImageAttr(attrString)) return@replace ""
            val attrs = ReferParser.parseReferAttrs(attrString) ?: return@replace ""
            referAttrs.add(attrs)
            vTag + (referAttrs.size - 1) + sTag
        }
    }

    override fun configure(registry: MarkwonPlugin.Registry) {
        registry.require(MarkwonInlineParserPlugin::class.java)
    }

    // Replaces each marked index with a single space carrying the index and click spans
    private fun applyReferSpans(builder: SpannableStringBuilder) {
        // Read once per pass; a label is highlighted when its id or its index is in this set, and
        // background 0 means ReferIndexSpan draws no fill.
        val highlighted = highlightedReferKeys()
        var searchFrom = 0
        while (true) {
            val start = builder.indexOf(vTag, searchFrom)
            if (start < 0) return
            val end = builder.indexOf(sTag, start + vTag.length)
            // An opening marker with no closing one stops the scan and is left in the text.
            if (end < 0) break
            val attrs = builder.subSequence(start + vTag.length, end).toString()
                .toIntOrNull()
                ?.let { referAttrs.getOrNull(it) }
            // A number that does not parse or lies outside referAttrs only drops the marker.
            if (attrs == null) {
                builder.delete(start, end + sTag.length)
            } else {
                builder.delete(start, end + sTag.length)
                val rawIndex = attrs.rawIndex
                if (!rawIndex.isNullOrEmpty()) {
                    val background =
                        if (highlighted.contains(attrs.referId) || highlighted.contains(attrs.index)) highlightColor else 0
                    // The marker becomes one space so the spans have a character to cover; e.g. a
                    // marker found at 5 leaves a space at 5, and the next search starts at 6.
                    builder.insert(start, " ")
                    val indexSpan = ReferIndexSpan(rawIndex, attrs.referId, normalColor, background, cornerRadius)
                    searchFrom = start + 1
                    builder.setSpan(indexSpan, start, searchFrom, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.setSpan(
                        ReferClickSpan(rawIndex, attrs.referId, onReferClick),
                        start,
                        searchFrom,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } else {
                    // With no usable index nothing is inserted, and the scan resumes where the
                    // marker was, since the deletion moved the following text there.
                    searchFrom = start
                }
            }
        }
    }
}
