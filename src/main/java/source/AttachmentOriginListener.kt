package source

import app.chat.source.AttachmentOrigin

/**
 * Where the next attachment comes from, and taps on the origin file of a shown attachment.
 */
interface AttachmentOriginListener {
    fun setAttachmentOrigin(origin: AttachmentOrigin)

    fun onOriginFileClick(originFileId: String): Boolean

    fun onOriginFileOpen(originFileId: String): Boolean
}
