/*
 * Publishes the user's most recent chat sessions as long-lived dynamic launcher shortcuts, and
 * removes them on request. A publish call fetches sessions on IO and skips the work when the
 * id:title key matches the last one published. Otherwise it builds shortcuts on Default and hands
 * them to ShortcutManagerCompat. The companion's lastPublishedKey is the state shared between
 * calls: publishing sets it, and both a failed publish and clearShortcuts reset it to null.
 * Failures while fetching, building or publishing are logged and never thrown to the caller.
 */
package shortcut

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import app.landemex.LogRegistry
import app.result.SdkApi
import chat.api.ChatSessionApi
import com.cybetor.core.network.retrofit.ApiResult
import com.altavik.shared.chatv2.domain.ChatV2SessionListItem
import com.therouter.TheRouter
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shortcutservice.ConversationShortcutService
import java.util.concurrent.atomic.AtomicReference

class ConversationShortcutPublisher : ConversationShortcutService {

    override fun publishShortcuts(context: Context) {
        // Returns silently when SdkApi is not registered or is not ready.
        if (TheRouter.get(SdkApi::class.java)?.isReady != true) return

        // The application context is captured so the coroutine never holds onto an Activity.
        val appContext = context.applicationContext
        scope.launch {
            runCatching { fetchSessionList(appContext) }
                .onFailure { t ->
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                        for (logger in LogRegistry.loggers) {
                            logger.w("ConvShortcutPublisher", "event=conversation_shortcut_fetch_failed", t)
                        }
                    }
                    // A fetch failure ends the coroutine and leaves lastPublishedKey unchanged.
                    return@launch
                }
                .getOrThrow()
                .filter { it.id.isNotBlank() }
                .take(MAX_SHORTCUTS)
                .let { list ->
                    val publishKey = list.joinToString("|") { it.formatItem() }
                    // Skip when the same sessions were already published
                    if (lastPublishedKey.getAndSet(publishKey) == publishKey) return@launch
                    // getAndSet compares and stores the key in one step, so two runs with the same
                    // list publish only once. For example, sessions a "Hi" and b "Notes" give
                    // "a:Hi|b:Notes". An empty result still yields a key, and if that key is new,
                    // an empty list replaces the existing dynamic shortcuts.
                    list
                }
                .let { list ->
                    withContext(Dispatchers.Default) {
                        // A session whose shortcut fails to build is dropped, so fewer than
                        // MAX_SHORTCUTS may be published. Its id still counts in the key.
                        list.mapNotNull { item ->
                            runCatching { buildShortcut(appContext, item) }
                                .onFailure { t ->
                                    if ((LogRegistry.isEnabled() || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                                        for (logger in LogRegistry.loggers) {
                                            logger.w("ConvShortcutPublisher", "event=conversation_shortcut_build_failed id=${item.id}", t)
                                        }
                                    }
                                }
                                .getOrNull()
                        }
                    }
                }
                .let { shortcuts ->
                    runCatching { ShortcutManagerCompat.setDynamicShortcuts(appContext, shortcuts) }
                        .onFailure { t ->
                            lastPublishedKey.set(null)
                            // Resetting the key lets the same list be retried on the next call.
                            if ((LogRegistry.isEnabled() || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                                for (logger in LogRegistry.loggers) {
                                    logger.w("ConvShortcutPublisher", "event=conversation_shortcut_publish_failed", t)
                                }
                            }
                        }
                    // This runs even after a failed publish; the count is the size of the built
                    // list.
                    if ((LogRegistry.isEnabled() || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                        for (logger in LogRegistry.loggers) {
                            logger.d("ConvShortcutPublisher", "event=conversation_shortcut_published count=${shortcuts.size}", null)
                        }
                    }
                }
        }
    }

    override fun clearShortcuts(context: Context) {
        val appContext = context.applicationContext
        // Cleared first so the next publish is not skipped as a duplicate.
        lastPublishedKey.set(null)
        runCatching {
            // dynamic and cached shortcuts
            val ids = ShortcutManagerCompat.getShortcuts(appContext, 10)
                .map { it.id }
            // The ids are read before everything is removed, so they can still be targeted
            // explicitly afterwards.
            ShortcutManagerCompat.removeAllDynamicShortcuts(appContext)
            if (ids.isNotEmpty()) {
                ShortcutManagerCompat.removeDynamicShortcuts(appContext, ids)
            }
        }.onFailure { t ->
            if ((LogRegistry.isEnabled() || LogRegistry.forceLog) && LogRegistry.loggers.isNotEmpty()) {
                for (logger in LogRegistry.loggers) {
                    logger.w("ConvShortcutPublisher", "event=conversation_shortcut_clear_failed", t)
                }
            }
        }
    }

    /**
     * Including the title means a renamed session changes the key and triggers a republish.
     */
    private fun ChatV2SessionListItem.formatItem(): CharSequence = "$id:${displayTitle}"

    private suspend fun fetchSessionList(context: Context): List<ChatV2SessionListItem> {
        // The repository is resolved through the Hilt entry point on every fetch.
        val sessionApi = EntryPoints.get(context, SessionApiProvider::class.java).sessionRepository
        val result = withContext(Dispatchers.IO) {
            sessionApi.getSessions(page = 1, pageSize = MAX_SHORTCUTS)
        }

        // A non-success result returns an empty list instead of throwing, so it does not log
        // fetch_failed.
        if (result !is ApiResult.Success) return emptyList()

        return result.data.data?.items ?: emptyList()
    }

    private fun buildShortcut(context: Context, item: ChatV2SessionListItem): ShortcutInfoCompat {
        // The intent is limited to this app's package and carries the session id in the URI.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("$SCHEME${item.id}"))
            .setPackage(context.packageName)

        // Using the session id as the shortcut id means republishing updates that session's
        // existing shortcut.
        return ShortcutInfoCompat.Builder(context, item.id)
            .setShortLabel(item.displayTitle)
            .setLongLabel(item.displayTitle)
            .setLongLived(true)
            .setCategories(setOf(CATEGORY))
            .setIcon(TitleIconFactory.createTitleIcon(item.displayTitle))
            .setIntent(intent)
            .build()
    }

    interface SessionApiProvider {
        val sessionRepository: ChatSessionApi
    }

    companion object {
        private const val SCHEME = "app://workspace.example/project?id="
        private const val CATEGORY = "com.altavik.client.sharing.DIRECT_SHARE_TARGET"
        /**
         * Caps both the requested page size and the published list.
         */
        private const val MAX_SHORTCUTS = 4
        val lastPublishedKey = AtomicReference<String?>(null)
        /**
         * SupervisorJob keeps one failed launch from cancelling later ones. Main.immediate starts
         * at once when the caller is already on the main thread.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    }
}
