/*
 * Builds the ProxyService for TheRouter through ProxyServiceFactory.create() on requests without
 * arguments and returns null for any other class or argument list; addFlowTask is empty.
 */
package a

import android.content.Context
import app.proxy.ProxyServiceFactory
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker
import proxyservice.ProxyService

@GeneratedServiceMarker
class ServiceProvider__TheRouter__20305095 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    // Any non-empty params, even a single null, skips this branch, since only the array's size is
    // checked.
    if (ProxyService::class.java == clazz && params.size == 0) {
      return ProxyServiceFactory.create() as T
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
