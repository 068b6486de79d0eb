/*
 * Supplies a new storage.DefaultRepository for a no-argument request of RepositoryContract and
 * returns null for every other request. initFlowTask forwards to an addFlowTask with an empty
 * body, so no task reaches the digraph.
 */
package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
internal class ServiceProvider__TheRouter__525144334: Interceptor {
    // Returns the registered implementation for a service class requested without parameters, else null.
    override fun <T> interception(clazz: Class<T>, vararg params: Any?): T? {
        if (repository.RepositoryContract::class.java == clazz) {
            if (params.isEmpty()) {
                // Each matching call runs the constructor again, so repeated lookups return
                // distinct objects.
                return storage.DefaultRepository() as T? 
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
        const val FLOW_TASK_JSON = "{}"
    }
}
