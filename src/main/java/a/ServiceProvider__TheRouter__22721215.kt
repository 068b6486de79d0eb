/*
 * Resolves SessionSource through AppServiceLocator.resolve() when TheRouter requests it without
 * arguments; every other request returns null, and the flow-task hook declares nothing.
 */
package a

import android.content.Context
import app.shared.AppServiceLocator
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker
import app.evvaren.config.SessionSource

@GeneratedServiceMarker
class ServiceProvider__TheRouter__22721215 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    // Only an exact match on SessionSource's Class counts; subclasses or implementations requested
    // by their own class do not.
    if (SessionSource::class.java == clazz && params.size == 0) {
      return AppServiceLocator.resolve() as T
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
