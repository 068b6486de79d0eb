/*
 * Builds prompt text that starts with a skill label image and then the prompt. If no label
 * drawable is passed, one is made by inflating the label layout, measuring it offscreen with a
 * width cap from a dimension resource, and drawing it into a bitmap. The drawable is returned with
 * the text, and a later call can pass it back in to skip this rendering.
 */
package sybevel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.res2.DimenIds
import app.res2.LayoutIds
import app.res2.ViewIds

object SybeVelFactory {
    fun buildPrompt(
        context: Context,
        skillName: String,
        prompt: String,
        drawable: BitmapDrawable?,
    ): Pair<SpannableStringBuilder, BitmapDrawable> {
        // A non-null drawable is used as it is, and skillName is then ignored.
        val label = drawable ?: createLabelDrawable(context, skillName)
        val span = SpannableStringBuilder().apply {
            append(" ")
            // The span covers only the first space, which PromptSpan draws as the image.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text added at either edge out of the span.
            setSpan(PromptSpan(label), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // These two spaces separate the image from the prompt text.
            append("  ")
            append(prompt)
        }
        return span to label
    }

    fun createLabelDrawable(context: Context, skillName: String): BitmapDrawable {
        // Inflate the custom layout
        val labelView = LayoutInflater.from(context).inflate(LayoutIds.skillLabel, null, false)

        // Set the skill name in the TextView
        val textView = labelView.findViewById<TextView>(ViewIds.skillName)!!
        // The name must be set before measuring, because the label's size depends on it.
        textView.text = skillName

        // Measure and layout the view to get its size
        val widthSpec = View.MeasureSpec.makeMeasureSpec(context.resources.getDimensionPixelSize(DimenIds.skillLabelMaxWidth), View.MeasureSpec.AT_MOST)
        // UNSPECIFIED lets the label take its natural height, while AT_MOST lets its width shrink
        // to fit the name up to the maximum.
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        labelView.measure(widthSpec, heightSpec)
        val w = labelView.measuredWidth
        val h = labelView.measuredHeight
        // layout after measure positions the children, so the draw below has sizes to work with.
        labelView.layout(0, 0, w, h)

        // Create a bitmap and draw the view onto it
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        labelView.draw(canvas)

        // Create a BitmapDrawable with the generated bitmap
        return BitmapDrawable(context.resources, bitmap).apply {
            // Bounds at the origin match the bitmap; PromptSpan uses them for both its width and
            // its vertical offset.
            setBounds(0, 0, w, h)
        }
    }
}
