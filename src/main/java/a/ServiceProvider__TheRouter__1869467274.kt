/*
 * Answers requests for upload2.UploadService, imported here under the alias UploadTracker, with
 * the result of the top-level getUploadTracker(); other lookups return null and flow-task setup is
 * empty.
 */
package a

import android.content.Context
import app.upload4.getUploadTracker
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker
import upload2.UploadService as UploadTracker

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1869467274 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    // The alias changes only the local name; the comparison is against UploadService's own Class
    // object.
    if (UploadTracker::class.java == clazz && params.size == 0) {
      return getUploadTracker() as T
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
