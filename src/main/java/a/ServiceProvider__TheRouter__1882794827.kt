/*
 * Returns the result of the top-level dynamictext getService() when TextServiceApi, aliased
 * locally as TemplateService, is requested without arguments; anything else yields null, and
 * addFlowTask registers no tasks.
 */
package a

import android.content.Context
import app.template3.TextServiceApi as TemplateService
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import dynamictext.getService
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1882794827 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    if (TemplateService::class.java == clazz && params.size == 0) {
      return getService() as T
    }
    return null
  }

  companion object {
    @JvmStatic
    fun addFlowTask(context: Context, digraph: Digraph) {

    }
    /**
     * Const vals are inlined at compile time, so readers of these constants see the value they
     * were compiled against.
     */
    const val FLOW_TASK_JSON: String = "{}"

    const val TAG: String = "Created by sampledev, and KSP Version is 1.3.2."

    const val THEROUTER_APT_VERSION: String = "1.3.2"

  }
}
