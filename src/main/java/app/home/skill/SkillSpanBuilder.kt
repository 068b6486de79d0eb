/*
 * Turns a skill name into an inline image label in front of a prompt: renderSkillBitmap draws an
 * inflated label view into a bitmap, and buildSkillLabel wraps that bitmap in a CenteredImageSpan.
 * The drawable is returned so callers can pass it back as cachedDrawable and skip rendering.
 */
package app.home.skill

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.home.input.DimenIds
import app.home.input.LayoutIds
import app.home.input.ViewIds

internal object SkillSpanBuilder {

    fun buildSkillLabel(
        context: Context,
        skillName: String,
        prompt: String,
        cachedDrawable: BitmapDrawable?,
    ): Pair<CharSequence, BitmapDrawable?> {
        val trimmed = skillName.trim()
        // A blank name returns the bare prompt and hands back the cache unchanged.
        if (trimmed.isEmpty()) return prompt to cachedDrawable

        // The cache is used without checking the name, so pass null after the name changes.
        val drawable = cachedDrawable ?: renderSkillBitmap(context, trimmed)
        val spannable = SpannableStringBuilder(" ").apply {
            setSpan(CenteredImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The result is image, two spaces, prompt, and the span covers only the placeholder
            // space at index 0.
            append("  ")
            append(prompt)
        }
        return spannable to drawable
    }

    fun renderSkillBitmap(context: Context, skillName: String): BitmapDrawable {
        val view = LayoutInflater.from(context)
            .inflate(LayoutIds.skillLabel, null, false)
        view.findViewById<TextView>(ViewIds.skillLabelText)?.text = skillName
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                context.resources.getDimensionPixelSize(DimenIds.skillLabelMaxWidth),
                View.MeasureSpec.AT_MOST,
            ),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return BitmapDrawable(context.resources, bitmap).apply {
            // CenteredImageSpan takes its width and vertical centering from these bounds.
            setBounds(0, 0, view.measuredWidth, view.measuredHeight)
        }
    }
}
