/*
 * Covers six service interfaces for TheRouter's lookups without arguments. ArtifactOpenNavigator
 * and ConversationShortcutService get a freshly constructed ProjectProductOpener or
 * ConversationShortcutPublisher on every call, while the other four return whatever SessionAccess,
 * SettingsAccess, RepositoryProvider or BridgeProvider hands back. Unmatched requests return null
 * and no flow tasks are registered.
 */
package a

import app.artifact2.ArtifactOpenNavigator
import app.data.repository.BridgeProvider
import app.data.repository.RepositoryProvider
import app.navigation.ProjectDetailFetcher
import app.navigation.ProjectFetcher
import app.navigation.ProjectOpenNavigator
import chat.session.SessionAccess
import chat.session.SettingsAccess
import com.altavik.feature.project.products.ProjectProductOpener
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import android.content.Context
import marker.GeneratedServiceMarker
import shortcutservice.ConversationShortcutService
import favorite.ArtifactFavoriteService
import shortcut.ConversationShortcutPublisher

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1621179176 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    // Each branch tests the exact Class and an empty params array; the first equal class wins, and
    // since all six classes differ only one can.
    if (ArtifactOpenNavigator::class.java == clazz && params.size == 0) {
      return ProjectProductOpener() as T
    }
    if (ConversationShortcutService::class.java == clazz && params.size == 0) {
      return ConversationShortcutPublisher() as T
    }
    if (ProjectOpenNavigator::class.java == clazz && params.size == 0) {
      // The accessor's result is cast unchecked to T, so a type mismatch would only surface where
      // the caller uses the returned object.
      return SessionAccess.getSession() as T
    }
    if (ProjectFetcher::class.java == clazz && params.size == 0) {
      return SettingsAccess.getSettings() as T
    }
    if (ArtifactFavoriteService::class.java == clazz && params.size == 0) {
      return RepositoryProvider.getRepository() as T
    }
    if (ProjectDetailFetcher::class.java == clazz && params.size == 0) {
      return BridgeProvider.getBridge() as T
    }
    return null
  }

  companion object {
    @JvmStatic
    fun addFlowTask(context: Context, digraph: Digraph) {

    }
    const val FLOW_TASK_JSON: String = "{}"

    const val TAG: String = "Created by sampledev, and KSP Version is 1.3.2."

    const val THEROUTER_APT_VERSION: String = "1.3.2"

  }
}
