/*
 * Serves a single service lookup: a request for AppStartupHook with no arguments gets whatever
 * AnalyticsServiceHelper.getAnalytics() returns, and any other request gets null. The flow-task
 * hook passes through to an empty addFlowTask, so nothing is added to the digraph.
 */
package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
internal class ServiceProvider__TheRouter__411687965: Interceptor {
    // Returns the registered implementation for a service class requested without parameters, else null.
    override fun <T> interception(clazz: Class<T>, vararg params: Any?): T? {
        // Uses exact Class equality, so a request for a subtype or supertype of AppStartupHook is
        // not served here.
        if (app.startup.AppStartupHook::class.java == clazz) {
            if (params.isEmpty()) {
                return app.push.AnalyticsServiceHelper.getAnalytics() as T? 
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
