/*
 * create makes a header on the parent's context whose only child is a default progress spinner.
 * Sizes are written in dp and turned into pixels with the display density.
 */
package refresh

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/** The pull-to-refresh header of the app's lists: a spinner centred in the pulled area. */
object RefreshHeaderFactory {
    fun create(parent: View): RefreshHeader = SpinnerHeader(parent.context)

    private class SpinnerHeader(context: Context) : SimpleComponent(context, null, 0), RefreshHeader {
        init {
            // At density 2.0 the spinner is 56 px square and the header is at least 112 px tall.
            val size = (28 * resources.displayMetrics.density).toInt()
            minimumHeight = (56 * resources.displayMetrics.density).toInt()
            addView(ProgressBar(context), RelativeLayout.LayoutParams(size, size).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            })
        }
    }
}
