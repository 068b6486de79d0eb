/*
 * Opens this app's store page through StoreIntentResolver, returning false when no store intent
 * resolves or the launch fails.
 */
package app.rating

import android.content.ActivityNotFoundException
import android.content.Context
import apprating.ChatOpenRouter

internal class StoreLauncher(private val resolver: StoreIntentResolver) : ChatOpenRouter {
    override fun openStore(
        context: Context,
        source: String,
    ): Boolean {
        val packageManager = context.packageManager
        val intent = resolver.buildStoreIntent(packageManager) ?: return false
        // Only ActivityNotFoundException and SecurityException become false; any other exception
        // from startActivity reaches the caller.
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        } catch (e: SecurityException) {
            false
        }
    }
}
