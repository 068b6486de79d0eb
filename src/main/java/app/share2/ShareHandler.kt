package app.share2

import app.share.ShareTarget

/**
 * Shares a link to one target. The result tells whether the share was started.
 */
interface ShareHandler {
    fun share(
        target: ShareTarget,
        link: String,
        title: String,
        description: String?,
        thumbUrl: String?,
    ): Boolean
}
