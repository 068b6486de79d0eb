/*
 * Supplies AgentModeSheets to TheRouter by constructing a new AgentModeSheetsImpl on each request
 * without arguments; other requests get null and the flow-task hook adds nothing.
 */
package a

import agentmode.style.AgentModeSheets
import agentmodeimpl.AgentModeSheetsImpl
import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1640744777 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    // Because the implementation is constructed inline, no instance is shared between lookups
    // unless a caller keeps one.
    if (AgentModeSheets::class.java == clazz && params.size == 0) {
      return AgentModeSheetsImpl() as T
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
