/*
 * Routes requests for DataSourceProvider that carry no arguments to DataProvider.getDataSource()
 * and returns null for everything else; initFlowTask forwards to an empty addFlowTask.
 */
package a

import android.content.Context
import app.data.access.DataProvider
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import datasource.DataSourceProvider
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1690164678 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    // Passing even one argument, such as a single null, makes params.size nonzero and skips this
    // branch.
    if (DataSourceProvider::class.java == clazz && params.size == 0) {
      return DataProvider.getDataSource() as T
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
