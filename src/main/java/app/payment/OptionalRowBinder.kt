/*
 * Hides the row when banner is null; otherwise shows it, sets the banner title and routes clicks
 * to onClick.
 */
package app.payment

import android.view.View
import app.credits2.CreditsNoticeBanner
import app.ui.binding9.CountdownItemBinding

fun CountdownItemBinding.bindOptionalRow(
    banner: CreditsNoticeBanner?,
    onClick: () -> Unit,
) {
    root.visibility = if (banner == null) View.GONE else View.VISIBLE
    if (banner == null) return
    label.text = banner.title
    root.setOnClickListener {
        onClick()
    }
}
