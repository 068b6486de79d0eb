package base

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Outline for the avatar on the account-bind success sheet: an oval filling the view, so that
 * with clipToOutline the picture shows as a circle.
 */
object AccountBindOutline {
    val provider: ViewOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, view.width, view.height)
        }
    }
}
