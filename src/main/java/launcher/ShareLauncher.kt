package launcher

import app.share.ShareTarget
import app.share2.ShareHandler

/**
 * Hands a link to one share target. Returns whether the share was started; the system chooser,
 * where one is used, is titled by the handler.
 */
object ShareLauncher {
    fun share(handler: ShareHandler, target: ShareTarget, url: String, subject: String, chooserTitle: String): Boolean =
        handler.share(target, url, subject, null, null)
}
