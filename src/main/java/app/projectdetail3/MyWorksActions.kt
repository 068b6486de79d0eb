/*
 * Turns a works item's flags into an ordered list of menu actions, then renders each action as a
 * popup menu item. Callers use buildActions first and map the result through toMenuItem. Every
 * rendered item reports its own action to one shared callback.
 */
package app.projectdetail3

import android.content.Context
import app.common.ids.ResourceIds
import app.popup.SkyPopupMenuItem as PopupMenuItem
import com.fenvetra.tiangong.R

/**
 * Order is fixed: favorite toggle, then SaveToDrive, then CreateWithFile. The toggle depends on
 * canShare, not on any favorite flag. For example, canShare=true, isFavorite=true,
 * canSaveToDrive=false and canCreateWithFile=true gives [RemoveFavorite, CreateWithFile]; with no
 * flags set the list is empty.
 */
internal fun ProjectDetailMyWorksItem.buildActions(): List<MyWorksAction> = buildList {
    if (canShare) {
        add(if (isFavorite) MyWorksAction.RemoveFavorite else MyWorksAction.AddFavorite)
    }
    if (canSaveToDrive) add(MyWorksAction.SaveToDrive)
    if (canCreateWithFile) add(MyWorksAction.CreateWithFile)
}

/**
 * Labels are read from context when the item is built. This when has no else, so it is an
 * exhaustive expression, and any new MyWorksAction value will not compile until it gets a branch
 * here.
 */
internal fun MyWorksAction.toMenuItem(
    context: Context,
    onClick: (MyWorksAction) -> Unit,
): PopupMenuItem = when (this) {
    MyWorksAction.AddFavorite -> PopupMenuItem(
        iconRes = R.drawable.project_ic_favorite_add,
        label = context.getString(ResourceIds.add_favorite),
        onClick = { onClick(MyWorksAction.AddFavorite) },
    )

    MyWorksAction.RemoveFavorite -> PopupMenuItem(
        iconRes = R.drawable.project_ic_favorite_remove,
        label = context.getString(ResourceIds.remove_favorite),
        onClick = { onClick(MyWorksAction.RemoveFavorite) },
    )

    MyWorksAction.SaveToDrive -> PopupMenuItem(
        iconRes = R.drawable.project_icon_save_to_drive,
        label = context.getString(ResourceIds.save_to_drive),
        onClick = { onClick(MyWorksAction.SaveToDrive) },
    )

    // This item is built enabled; buildActions only adds it when canCreateWithFile is set.
    MyWorksAction.CreateWithFile -> PopupMenuItem(
        iconRes = R.drawable.project_icon_create_with_files,
        label = context.getString(ResourceIds.create_with_file),
        enabled = true,
        onClick = { onClick(MyWorksAction.CreateWithFile) },
    )
}
