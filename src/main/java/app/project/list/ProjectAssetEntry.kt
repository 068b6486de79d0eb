/*
 * Describes one shortcut entry: a title string resource, a drawable icon and the target it leads
 * to, with a plain title that defaults to empty.
 */
package app.project.list

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

internal data class ProjectAssetEntry(
    val title: String = "",
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
    val target: EntryTarget
)
