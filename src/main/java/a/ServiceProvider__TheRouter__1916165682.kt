/*
 * Supplies an ImageAnnotationFragmentFactory, newly constructed per lookup, whenever TheRouter
 * asks for EditFragmentFactory with no arguments; all other requests return null, and the
 * flow-task hook declares nothing.
 */
package a

import android.content.Context
import app.artifact.edit.EditFragmentFactory
import com.altavik.feature.image_annotation.ImageAnnotationFragmentFactory
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1916165682 : Interceptor {

  override fun initFlowTask(context: Context, digraph: Digraph) {
    addFlowTask(context, digraph)
  }

  override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
    // A null clazz never equals EditFragmentFactory's Class, so it also ends at the null return.
    if (EditFragmentFactory::class.java == clazz && params.size == 0) {
      return ImageAnnotationFragmentFactory() as T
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
