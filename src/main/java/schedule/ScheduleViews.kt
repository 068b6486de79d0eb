package schedule

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.altavik.feature.scheduled_tasks.R

/** A dimension resource in whole pixels. */
fun Context.dimenPx(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)

/** A dimension resource in sp, the unit TextView.textSize takes. */
fun Context.dimenSp(@DimenRes id: Int): Float = resources.getDimension(id) / resources.displayMetrics.scaledDensity

/** The full-width primary button of the scheduled task sheets. */
fun Activity.createPrimaryButton(text: String): TextView = TextView(this).apply {
    this.text = text
    gravity = Gravity.CENTER
    typeface = Typeface.DEFAULT_BOLD
    textSize = dimenSp(R.dimen.text_size_input)
    setTextColor(ContextCompat.getColor(context, R.color.text_on_primary))
    background = ContextCompat.getDrawable(context, R.drawable.bg_primary_button)
    layoutParams = LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        dimenPx(R.dimen.input_height)
    )
}
