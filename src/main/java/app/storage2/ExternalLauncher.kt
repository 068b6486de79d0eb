/*
 * Opens a URI outside the WebView: http and https go to a Custom Tab in the package of the default
 * provider, and everything else goes to an ACTION_VIEW intent. Every failure falls back to the
 * plain view intent, and a missing handler activity is silently ignored.
 */
package app.storage2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

class ExternalLauncher {
    fun open(context: Context, uri: Uri) {
        when (uri.scheme?.lowercase()) {
            "http", "https" -> openInCustomTab(context, uri)
            else -> startViewIntent(context, uri)
        }
    }

    private fun openInCustomTab(context: Context, uri: Uri) {
        // A null or empty name means no Custom Tabs provider is available.
        val packageName = CustomTabsClient.getPackageName(context, null)
        if (packageName.isNullOrEmpty()) {
            startViewIntent(context, uri)
            return
        }

        runCatching {
            CustomTabsIntent.Builder().build().apply {
                intent.setPackage(packageName)
            }.launchUrl(context, uri)
        }.onFailure {
            startViewIntent(context, uri)
        }
    }

    private fun startViewIntent(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            // NEW_TASK lets startActivity work when the context is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Only ActivityNotFoundException is swallowed. Any other error is rethrown.
        runCatching { context.startActivity(intent) }
            .onFailure { error ->
                if (error !is ActivityNotFoundException) throw error
            }
    }
}
