/*
 * Serves SyncStore lookups by reading the top-level property uiDownloader from app.download2,
 * returning null for other classes or when arguments are passed; no flow tasks are registered.
 */
package a

import android.content.Context
import app.artifact.download.SyncStore
import app.download2.uiDownloader
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class ServiceProvider__TheRouter__2019067523 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    if (SyncStore::class.java == clazz && params.size == 0) {
      // No factory runs here; the property's current value is cast unchecked to T.
      return uiDownloader as T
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
