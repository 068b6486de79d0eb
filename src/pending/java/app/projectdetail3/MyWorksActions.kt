package app.projectdetail3

import android.content.Context
import app.common.ids.ResourceIds
import popup.PopupMenuItem
import app.res.DrawableIds

/**
 * Entries are added in a fixed order: favorite toggle, save to drive, create. The favorite entry
 * depends on canShare, and isFavorite picks add or remove.
 */
internal fun ProjectDetailMyWorksItem.buildActions(): List<MyWorksAction> = buildList {
    if (canShare) {
        add(if (isFavorite) MyWorksAction.RemoveFavorite else MyWorksAction.AddFavorite)
    }
    if (canMove) add(MyWorksAction.SaveToDrive)
    if (canEdit) add(MyWorksAction.CreateWithFile)
}

internal fun MyWorksAction.toMenuItem(
    context: Context,
    onClick: (MyWorksAction) -> Unit,
): PopupMenuItem = when (this) {
    MyWorksAction.AddFavorite -> PopupMenuItem(
        iconRes = DrawableIds.ic_favorite_add,
        label = context.getString(ResourceIds.add_favorite),
        onClick = { onClick(MyWorksAction.AddFavorite) },
    )

    MyWorksAction.RemoveFavorite -> PopupMenuItem(
        iconRes = DrawableIds.ic_favorite_remove,
        label = context.getString(ResourceIds.remove_favorite),
        onClick = { onClick(MyWorksAction.RemoveFavorite) },
    )

    MyWorksAction.SaveToDrive -> PopupMenuItem(
        iconRes = DrawableIds.ic_save_to_drive,
        label = context.getString(ResourceIds.save_to_drive),
        onClick = { onClick(MyWorksAction.SaveToDrive) },
    )

    // This item is always built with isEnabled = false, whatever canEdit was.
    MyWorksAction.CreateWithFile -> PopupMenuItem(
        iconRes = DrawableIds.ic_create_with_file,
        label = context.getString(ResourceIds.create_with_file),
        isEnabled = false,
        onClick = { onClick(MyWorksAction.CreateWithFile) },
    )
}
