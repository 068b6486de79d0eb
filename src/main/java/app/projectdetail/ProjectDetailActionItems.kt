/*
 * Turns a SignalEvent into a SkyPopupMenuItem for the project detail more menu. Each item pairs an
 * icon, a label read through the given Context, and the matching callback from
 * ProjectDetailShellMoreMenuCallbacks. Only the Delete entry sets icon and label tints.
 */
package app.projectdetail

import android.content.Context
import app.common.ids.ResourceIds
import app.popup.SkyPopupMenuItem
import app.res.DrawableIds
import theme.ColorRes

fun SignalEvent.buildActionItem(
    context: Context,
    callbacks: ProjectDetailShellMoreMenuCallbacks
): SkyPopupMenuItem {
    // The when is used as an expression with no else branch, so every SignalEvent case must be
    // handled here, and a new case fails to compile until a branch is added.
    return when (this) {
        // Add and remove both use callbacks.onFavorite, so that callback decides which way to
        // toggle; only the icon and label tell the two apart.
        SignalEvent.AddFavorite -> SkyPopupMenuItem(
            iconRes = DrawableIds.drawableJ0,
            label = context.getString(ResourceIds.O1),
            onClick = callbacks.onFavorite
        )
        SignalEvent.RemoveFavorite -> SkyPopupMenuItem(
            iconRes = DrawableIds.drawableK0,
            label = context.getString(ResourceIds.R1),
            onClick = callbacks.onFavorite
        )
        SignalEvent.Share -> SkyPopupMenuItem(
            iconRes = DrawableIds.drawabley0,
            label = context.getString(ResourceIds.j6),
            onClick = callbacks.onShare
        )
        SignalEvent.DownloadList -> SkyPopupMenuItem(
            iconRes = DrawableIds.drawableH0,
            label = context.getString(ResourceIds.B8),
            onClick = callbacks.onDownloadList
        )
        SignalEvent.Source -> SkyPopupMenuItem(
            iconRes = DrawableIds.drawablez0,
            label = context.getString(ResourceIds.u2),
            onClick = callbacks.onSource
        )
        SignalEvent.Rename -> SkyPopupMenuItem(
            iconRes = DrawableIds.drawableI0,
            label = context.getString(ResourceIds.b7),
            onClick = callbacks.onRename
        )
        SignalEvent.Delete -> SkyPopupMenuItem(
            iconRes = DrawableIds.drawableG0,
            label = context.getString(ResourceIds.C6),
            iconTintRes = ColorRes.D0,
            labelTintRes = ColorRes.D0,
            onClick = callbacks.onDelete
        )
    }
}
