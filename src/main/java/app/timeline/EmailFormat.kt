/*
 * Derives display values for an email draft: body text falls back from preview to full text,
 * pending means operateStatus 0, untruncated and unsent, and sent state picks the icon.
 */
package app.timeline

import app.ralvedor.ThreadItem
import app.common.ids.ResourceIds

internal val ThreadItem.EmailDraft.displayText: String
    get() = bodyPreview.orEmpty().ifBlank { bodyText.orEmpty() }

internal val ThreadItem.EmailDraft.isPending: Boolean
    get() = operateStatus == 0 && !bodyTruncated && !isSent

internal val ThreadItem.EmailDraft.isSent: Boolean
    get() = operateStatus == 3 || sentStatus.equals("sent", ignoreCase = true)

internal val ThreadItem.EmailDraft.statusIconRes: Int
    get() = if (isSent) ResourceIds.SENT_ICON else ResourceIds.PENDING_ICON
