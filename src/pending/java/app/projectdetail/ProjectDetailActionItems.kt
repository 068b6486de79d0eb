package app.projectdetail

import android.content.Context
import app.common.ids.ResourceIds
import app.popup.SkyPopupMenuItem
import app.res.DrawableIds
import theme.ColorRes

/**
 * Turns one menu event into its popup row. The `when` has no else branch, so the compiler requires
 * every event to have a row.
 */
fun SignalEvent.buildActionItem(
    context: Context,
    callbacks: ProjectDetailShellMoreMenuCallbacks
): SkyPopupMenuItem {
    return when (this) {
        // Both favorite rows call the same callback. Only their icon and label differ.
        SignalEvent.AddFavorite -> SkyPopupMenuItem(
            iconRes = DrawableIds.J0,
            label = context.getString(ResourceIds.O1),
            onClick = callbacks.favorite
        )
        SignalEvent.RemoveFavorite -> SkyPopupMenuItem(
            iconRes = DrawableIds.K0,
            label = context.getString(ResourceIds.R1),
            onClick = callbacks.favorite
        )
        SignalEvent.Share -> SkyPopupMenuItem(
            iconRes = DrawableIds.y0,
            label = context.getString(ResourceIds.j6),
            onClick = callbacks.share
        )
        SignalEvent.DownloadList -> SkyPopupMenuItem(
            iconRes = DrawableIds.H0,
            label = context.getString(ResourceIds.B8),
            onClick = callbacks.downloadList
        )
        SignalEvent.Source -> SkyPopupMenuItem(
            iconRes = DrawableIds.z0,
            label = context.getString(ResourceIds.u2),
            onClick = callbacks.source
        )
        SignalEvent.Rename -> SkyPopupMenuItem(
            iconRes = DrawableIds.I0,
            label = context.getString(ResourceIds.b7),
            onClick = callbacks.rename
        )
        // Delete is the only row whose icon and label are both tinted, with the same color.
        SignalEvent.Delete -> SkyPopupMenuItem(
            iconRes = DrawableIds.G0,
            label = context.getString(ResourceIds.C6),
            iconTintRes = ColorRes.D0,
            labelTintRes = ColorRes.D0,
            onClick = callbacks.delete
        )
    }
}
