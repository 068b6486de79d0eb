/*
 * Answers TheRouter's service lookups for SetupSession and HomeConfigRepository, building each
 * through its factory when no arguments are passed, and returns null for any other request. The
 * flow-task hook runs through addFlowTask, which registers nothing.
 */
package a

import android.content.Context
import app.home.config.HomeConfigRepository
import app.homeconfig.HomeConfigRepositoryFactory
import app.homeconfig.SetupSessionFactory
import app.setup.SetupSession
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1525554442 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    // Matching needs the exact Class object and zero params, so a null clazz, a subtype, or any
    // passed argument falls through to null.
    if (SetupSession::class.java == clazz && params.size == 0) {
      return SetupSessionFactory.create() as T
    }
    if (HomeConfigRepository::class.java == clazz && params.size == 0) {
      return HomeConfigRepositoryFactory.create() as T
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
