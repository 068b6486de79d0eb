/*
 * Opens http or https links with an ACTION_VIEW intent, adding a new-task flag when the view's
 * context has no Activity in its wrapper chain.
 */
package app.markdown.spans

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.provider.Browser
import android.util.AndroidRuntimeException
import android.view.View

internal object LinkOpener {
    fun openLink(view: View, link: String) {
        // Any other link, such as mailto or a relative path, is dropped without effect.
        link.takeIf(UrlMatcher::isValidHttpUrl)?.let { safeLink ->
            val context: Context = view.context
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(safeLink))
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
            val activityContext = context.isActivityContext()
            if (!activityContext) {
                // Starting an activity from a non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            try {
                context.startActivity(intent)
            } catch (error: ActivityNotFoundException) {
                // No app can handle the link; ignore.
            } catch (error: AndroidRuntimeException) {
                // Starting the activity from this context is not allowed; ignore.
            }
        }
    }

    fun Context.isActivityContext(): Boolean {
        var current: Context? = this
        while (current is ContextWrapper) {
            if (current is Activity) {
                return true
            }
            // Unwraps one layer at a time; a base that is not a ContextWrapper ends the search.
            current = current.baseContext
        }
        return false
    }
}
