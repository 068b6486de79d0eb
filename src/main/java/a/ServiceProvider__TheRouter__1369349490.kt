/*
 * Supplies a new PlaceholderMarker when TheRouter asks for PlaceholderProvider with no params, and
 * null for any other class or argument list. initFlowTask calls addFlowTask, which registers no
 * tasks.
 */
package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker
import misc.PlaceholderProvider
import misc.marker.PlaceholderMarker

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1369349490 : Interceptor {

    override fun initFlowTask(context: Context, digraph: Digraph) {
        addFlowTask(context, digraph)
    }

    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
        if (PlaceholderProvider::class.java.equals(clazz) && params.isEmpty()) {
            return PlaceholderMarker() as T
        }
        return null
    }

    companion object {

        const val THEROUTER_APT_VERSION: String = "1.3.2"

        const val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

        /**
         * An empty JSON object, consistent with addFlowTask adding nothing; Context and Digraph
         * pass through unused.
         */
        const val FLOW_TASK_JSON = "{}"

        @JvmStatic
        fun addFlowTask(context: Context, digraph: Digraph) {
            // This module declares no flow tasks.
        }
    }
}
