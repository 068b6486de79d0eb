package apprating

import android.content.Context

/**
 * Opens the app's page in a store so the user can rate it; served through TheRouter.
 * Answers false when no store could be opened.
 */
interface ChatOpenRouter {
    fun openStore(context: Context, source: String): Boolean
}
