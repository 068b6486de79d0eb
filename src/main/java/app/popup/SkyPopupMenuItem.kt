/*
 * One popup menu row for SkyPopupMenu.show: icon and label resources with optional tinting, an
 * enabled flag, whether a click closes the menu, and the click action.
 */
package app.popup

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import app.theme.R

data class SkyPopupMenuItem(
    @param:DrawableRes val iconRes: Int,
    val label: CharSequence,
    @param:ColorRes val iconTintRes: Int = R.color.colorDefault,
    val tintIcon: Boolean = true,
    @param:ColorRes val labelTintRes: Int = R.color.colorDefault,
    @param:StyleRes val labelTextAppearanceRes: Int? = null,
    val enabled: Boolean = true,
    val dismissOnClick: Boolean = true,
    val onClick: () -> Unit
)
