package app.multiimage

import android.view.View
import android.view.ViewGroup
import com.cybetor.core.models.chat.ChatV2MultiImageItem

/** A view's size, layout state and visibility as the pager's logs show it, e.g. "1080x1920 laid=true vis=0". */
internal fun View.viewSummary(): String =
    "${width}x$height laid=$isLaidOut req=$isLayoutRequested vis=$visibility"

/** Layout params as the pager's logs show them: "w x h", or "-" without params. */
internal fun ViewGroup.LayoutParams?.layoutParamsSummary(): String =
    if (this == null) "-" else "${width}x$height"

/** The address the pager shows for an item: the first non-blank of url, download, preview and thumbnail url. */
internal fun ChatV2MultiImageItem.displayOf(): String = MultiImageLogFormatsKt.pickUrl(this).orEmpty()

/** Whether the item carries its own positive width and height. */
internal fun ChatV2MultiImageItem.hasKnownSize(): Boolean = (width ?: 0) > 0 && (height ?: 0) > 0

internal fun ChatV2MultiImageItem.itemSummary(): String = MultiImageLogFormatsKt.itemSummary(this)

/** What identifies an item across list updates: its file id, else its id, else what it shows. */
internal fun ChatV2MultiImageItem.itemKey(): String = fileId.ifBlank { id.ifBlank { displayOf() } }
