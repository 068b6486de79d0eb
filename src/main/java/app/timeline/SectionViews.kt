/*
 * Builds outline section views from artifact outline sections. toSection collapses whitespace,
 * trims and drops placeholder-like text from a section's title and content. It then picks a
 * display title and page number, or returns null when nothing is left. createSectionView stacks a
 * one-line "P<n>、title" header and an optional bullet in a padded vertical LinearLayout.
 * setEnabledWithAlpha dims disabled views to 45% opacity.
 */
package app.timeline

import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.chat.artifact.ChatV2ArtifactOutlineSection
import theme.ColorRes
import resources.R
import java.util.Locale

fun View.setEnabledWithAlpha(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.45f
}

// Placeholder or generated values that are not shown as outline text.
private fun String.isPlaceholderText(): Boolean {
    // Ten or more digits in a row anywhere mark text as generated, so "id 12345678901" is dropped
    // while "page 2024" is kept.
    val normalized = lowercase(Locale.US)
    return normalized == "..." ||
        normalized == "null" ||
        normalized.startsWith("ppt_outline_") ||
        normalized.contains(Regex("\\d{10,}"))
}

/**
 * Placeholder checks run after whitespace is collapsed and trimmed, so " null " counts as a
 * placeholder and yields an empty string.
 */
private fun sanitizeText(value: String?): String =
    value.orEmpty()
        .replace(Regex("\\s+"), " ")
        .trim()
        .takeUnless(String::isPlaceholderText)
        .orEmpty()

private fun createBulletView(root: View, text: String): TextView =
    TextView(root.context).apply {
        this.text = "• $text"
        includeFontPadding = false
        setTextColor(context.getColor(ColorRes.outlineBulletText))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.outline_bullet_text_size))
        // The bullet is capped at three lines and ends in an ellipsis; the header below is capped
        // at one line.
        maxLines = 3
        ellipsize = TextUtils.TruncateAt.END
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        ).apply {
            topMargin = resources.getDimensionPixelSize(R.dimen.outline_bullet_margin_top)
        }
    }

private fun createHeaderView(root: View, section: ArtifactOutlineSectionDisplay): TextView =
    TextView(root.context).apply {
        // Reads, for example, "P3、Intro"; the ideographic comma is part of the literal.
        text = "P${section.pageNum}、${section.title}"
        includeFontPadding = false
        setTextColor(context.getColor(ColorRes.outlineHeaderText))
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.outline_header_text_size))
        typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

fun createSectionView(root: View, section: ArtifactOutlineSectionDisplay): LinearLayout =
    LinearLayout(root.context).apply {
        orientation = LinearLayout.VERTICAL
        setBackgroundResource(R.drawable.outline_section_background)
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.outline_section_padding_horizontal)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.outline_section_padding_vertical)
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        addView(createHeaderView(root, section))
        // toSection already drops content equal to the title, so a bullet appears only for
        // distinct, non-blank content.
        section.content?.takeIf(String::isNotBlank)?.let { addView(createBulletView(root, it)) }
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
    }

/**
 * index is the section's zero-based position and is used only when pageNum is missing or not
 * positive.
 */
fun ChatV2ArtifactOutlineSection.toSection(index: Int): ArtifactOutlineSectionDisplay? {
    val safeTitle = sanitizeText(title)
    val safeContent = sanitizeText(content)
    // A blank or placeholder title lets the content become the title, and the content is then
    // cleared because it equals the title. For example, title "..." with content "Agenda" gives
    // title "Agenda" and no content. If both are empty the section is skipped.
    val displayTitle = safeTitle.takeIf(String::isNotBlank)
        ?: safeContent.takeIf(String::isNotBlank)
        ?: return null
    return ArtifactOutlineSectionDisplay(
        pageNum = pageNum?.takeIf { it > 0 } ?: (index + 1),
        title = displayTitle,
        content = safeContent.takeIf { it.isNotBlank() && it != displayTitle },
    )
}
