/*
 * Always supplies the Umeng-backed handler, which passes copy-link on to a SystemShareHandler.
 */
package app.share2

import android.content.Context

object ShareHandlerFactory {
    fun create(context: Context): ShareHandler = UmengShareHandler(context)
}
