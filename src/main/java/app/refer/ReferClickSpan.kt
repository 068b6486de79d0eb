/*
 * Makes the one-character reference span clickable and hands its raw index and id to the callback.
 */
package app.refer

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ReferClickSpan(
    private val rawIndex: String,
    private val referId: String?,
    private val onClick: (String, String?) -> Unit
) : ClickableSpan() {

    override fun onClick(widget: View) {
        onClick(rawIndex, referId)
    }

    /**
     * Because super is not called, the default link color is not applied here either.
     */
    override fun updateDrawState(ds: TextPaint) {
        // 关键：不画默认下划线
        ds.isUnderlineText = false
    }
}
