package shortcutservice

import android.content.Context

/** Publishes the latest chat sessions as launcher shortcuts and removes them again (found through TheRouter). */
interface ConversationShortcutService {
    fun publishShortcuts(context: Context)

    fun clearShortcuts(context: Context)
}
