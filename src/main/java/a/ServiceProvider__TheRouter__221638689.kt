/*
 * Meets requests for SkillHostBridge that carry no arguments with AppCache.getAppCache(), cast
 * unchecked to T, and returns null otherwise; initFlowTask forwards to an addFlowTask that does
 * nothing.
 */
package a

import android.content.Context
import app.bridge.SkillHostBridge
import app.core.AppCache
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class ServiceProvider__TheRouter__221638689 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    if (SkillHostBridge::class.java == clazz && params.size == 0) {
      return AppCache.getAppCache() as T
    }
    return null
  }

  companion object {
    @JvmStatic
    fun addFlowTask(context: Context, digraph: Digraph) {

    }
    /**
     * An empty JSON object: this provider contributes no flow tasks to the digraph.
     */
    const val FLOW_TASK_JSON: String = "{}"

    const val TAG: String = "Created by sampledev, and KSP Version is 1.3.2."

    const val THEROUTER_APT_VERSION: String = "1.3.2"

  }
}
