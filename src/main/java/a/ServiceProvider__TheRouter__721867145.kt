/*
 * Answers a no-argument request for SessionShareDialogs with a new SessionShareDialogsImpl and
 * returns null otherwise. Its flow-task hook does nothing.
 */
package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
internal class ServiceProvider__TheRouter__721867145: Interceptor {
    // Returns the registered implementation for a service class requested without parameters, else null.
    override fun <T> interception(clazz: Class<T>, vararg params: Any?): T? {
        if (app.session.ui.SessionShareDialogs::class.java == clazz) {
            if (params.isEmpty()) {
                // The constructor runs on each matching call, so callers never share an instance
                // obtained through this path.
                return com.altavik.shared.share.ui.SessionShareDialogsImpl() as T? 
            }
            
        }
        return null
    }
    override fun initFlowTask(context: Context, digraph: Digraph) {
        addFlowTask(context, digraph)
    }
    companion object {
        const val TAG = "Created by exampledev, and KSP Version is 1.3.2."
        const val THEROUTER_APT_VERSION = "1.3.2"
        @JvmStatic
        fun addFlowTask(context: Context, digraph: Digraph) { }
        /**
         * An empty JSON object, consistent with addFlowTask declaring no tasks.
         */
        const val FLOW_TASK_JSON = "{}"
    }
}
