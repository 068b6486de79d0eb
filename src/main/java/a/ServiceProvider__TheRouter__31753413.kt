package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
internal class ServiceProvider__TheRouter__31753413: Interceptor {
    // Returns the registered implementation for a service class requested without parameters, else null.
    override fun <T> interception(clazz: Class<T>, vararg params: Any?): T? {
        // Matches by exact Class equality, so a subtype or supertype of SyncGateway is not
        // served here and gets null.
        if (app.sync.SyncGateway::class.java == clazz) {
            // Any argument, even a single null, makes the call skip this branch and return null.
            if (params.isEmpty()) {
                return app.scheduledtask.StoreProvider.getSyncGateway() as T? 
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
        /**
         * The body is empty, so initFlowTask adds no tasks to the digraph.
         */
        @JvmStatic
        fun addFlowTask(context: Context, digraph: Digraph) { }
        const val FLOW_TASK_JSON = "{}"
    }
}
