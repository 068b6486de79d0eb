/*
 * Builds display text where each reference segment becomes one object replacement character
 * carrying a span, and plain text is appended unchanged. buildDisplayText chooses the span type
 * from each segment's render mode and passes that choice to buildSpannedText as a factory.
 */
package app.span

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import app.chat.input.AnnotationKind
import app.chat.input.AltavikInputSegment as InputSegment
import com.altavik.shared.input.readonly.AltavikReadonlyMixedTextStyle as ReadonlyMixedTextStyle

internal object SpanFactory {
    fun buildDisplayText(
        context: Context,
        segments: List<InputSegment>,
        fallbackText: String,
        style: ReadonlyMixedTextStyle,
        view: View?
    ): CharSequence = buildSpannedText(segments, fallbackText) { segment ->
        when (segment.readonlyReferenceRenderMode) {
            // The !! relies on buildSpannedText calling this lambda only for segments whose
            // reference is non-null.
            AnnotationKind.PIC_COMMENT_ANNOTATION -> CountBadgeSpan(
                context = context,
                reference = segment.reference!!,
                style = style,
                view = view
            )
            AnnotationKind.DEFAULT -> ChipSpan(
                context = context,
                reference = segment.reference!!,
                style = style,
                view = view
            )
        }
    }

    fun buildSpannedText(
        segments: List<InputSegment>,
        fallbackText: String,
        referenceSpanFactory: (InputSegment) -> Any
    ): CharSequence {
        // An empty segment list is replaced by one plain segment holding fallbackText; if that
        // text is also empty, the result is empty.
        val builder = SpannableStringBuilder()
        (segments.takeIf { it.isNotEmpty() }
            ?: listOf(InputSegment(text = fallbackText))).forEach { segment ->
            if (segment.reference != null) {
                val start = builder.length
                // Object replacement character that carries the reference span
                builder.append('\uFFFC')
                // Exclusive-exclusive keeps text inserted at either edge out of the span, so each
                // span covers only its one character.
                builder.setSpan(
                    referenceSpanFactory(segment),
                    start,
                    start + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else if (segment.text.isNotEmpty()) {
                builder.append(segment.text)
            }
        }
        return builder
    }

}
