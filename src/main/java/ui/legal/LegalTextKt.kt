/*
 * Builds a legal consent sentence in a TextView from a plain prefix, a terms-of-service link, a
 * conjunction and a privacy-policy link, with each link running its own callback. setupLegalText
 * reads the strings and colors. appendLinkText then colors and makes clickable either the tagged
 * parts of a string or the whole string. The TextView's LinkMovementMethod is what lets the
 * ClickableSpans receive taps.
 */
package ui.legal

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.common.ids.ResourceIds
import theme.ColorRes

/**
 * Group 1 captures the config attribute, which nothing here reads, and group 2 captures the inner
 * text. Inner text cannot contain '<', so a tag holding nested markup does not match and stays as
 * literal text.
 */
private val richTextRegex = Regex("<rich-text\\s+config=\"([^\"]*?)\">([^<]*?)</rich-text>", RegexOption.IGNORE_CASE)

/**
 * Appends text, turning the content of <rich-text> tags (or the whole text when it has no tags) into links.
 */
private fun SpannableStringBuilder.appendLinkText(
    text: String,
    linkColor: Int,
    onLinkClick: () -> Unit
) {
    val matches = richTextRegex.findAll(text).toList()
    if (matches.isEmpty()) {
        // No tags found: the whole string becomes a link.
        val spans = arrayOf(
            ForegroundColorSpan(linkColor),
            createLinkSpan(onLinkClick)
        )
        // Start is taken before appending because the builder already holds earlier content, so
        // the spans cover only the newly added text.
        val start = length
        append(text)
        spans.forEach { span ->
            setSpan(span, start, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    } else {
        // We have <rich-text> tags; we apply link spans only to the inner text.
        var lastEnd = 0
        // For "See <rich-text config="x">terms</rich-text> now", "See " is appended plain, "terms"
        // gets both spans, and " now" is appended after the loop, so the tags themselves never
        // reach the output.
        matches.forEach { matchResult ->
            // Append any plain text before this match
            if (matchResult.range.first > lastEnd) {
                append(text, lastEnd, matchResult.range.first)
            }
            // The inner text of the tag is group 2
            val innerText = matchResult.groupValues[2]
            val spans = arrayOf(
                ForegroundColorSpan(linkColor),
                createLinkSpan(onLinkClick)
            )
            val start = length
            append(innerText)
            spans.forEach { span ->
                setSpan(span, start, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            // range.last is inclusive, so adding 1 moves past the closing tag.
            lastEnd = matchResult.range.last + 1
        }
        // Append any remaining plain text after the last match
        if (lastEnd < text.length) {
            append(text, lastEnd, text.length)
        }
    }
}

private fun createLinkSpan(onLinkClick: () -> Unit): ClickableSpan {
    return object : ClickableSpan() {
        override fun onClick(widget: View) {
            onLinkClick()
        }

        /**
         * super is not called, so ClickableSpan's default link color and underline are not
         * applied, leaving the ForegroundColorSpan color without an underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}

fun setupLegalText(
    tv: TextView,
    onTermsClick: () -> Unit,
    onPrivacyClick: () -> Unit
) {
    val context = tv.context

    val textColor = ContextCompat.getColor(context, ColorRes.textColor)
    val linkColor = ContextCompat.getColor(context, ColorRes.linkColor)


    val legalText = context.getString(ResourceIds.legalPrefix)
    val termsOfService = context.getString(ResourceIds.termsOfService)
    val and = context.getString(ResourceIds.legalConjunction)
    val privacyPolicy = context.getString(ResourceIds.privacyPolicy)

    val spannableContent = SpannableStringBuilder()


    spannableContent.append(legalText)
    spannableContent.append(" ")


    spannableContent.appendLinkText(termsOfService, linkColor, onTermsClick)


    spannableContent.append(" ")
    spannableContent.append(and)
    spannableContent.append(" ")

    spannableContent.appendLinkText(privacyPolicy, linkColor, onPrivacyClick)


    tv.setTextColor(textColor)
    // A transparent highlight hides the background LinkMovementMethod draws behind a pressed link.
    tv.highlightColor = Color.TRANSPARENT
    tv.movementMethod = LinkMovementMethod.getInstance()
    tv.text = spannableContent
}
