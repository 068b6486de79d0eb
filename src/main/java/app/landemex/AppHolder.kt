/*
 * Holds the Application, which must be assigned before use; getString reads resources from it. Any
 * failure, even reading app before it is set, gives an empty string.
 */
package app.landemex

import android.app.Application
import kotlin.properties.Delegates

object AppHolder {
    var app: Application by Delegates.notNull()

    fun getString(resId: Int, vararg formatArgs: Any): String = try {
        val resources = app.resources
        if (formatArgs.isEmpty()) {
            resources.getString(resId)
        } else {
            resources.getString(resId, *formatArgs)
        }
    } catch (e: Exception) {
        ""
    }
}
