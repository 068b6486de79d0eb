/*
 * Maps a no-argument request for TemplateSelectorLauncher to the result of
 * AppRepositoryProvider.getSharedRepository() and returns null for every other request.
 * initFlowTask calls an addFlowTask with no body, so the digraph is left unchanged.
 */
package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
internal class ServiceProvider__TheRouter__49400292: Interceptor {
    // Returns the registered implementation for a service class requested without parameters, else null.
    override fun <T> interception(clazz: Class<T>, vararg params: Any?): T? {
        if (app.template4.TemplateSelectorLauncher::class.java == clazz) {
            // A call that passes one or more params skips this branch and reaches the null return.
            if (params.isEmpty()) {
                return templateselector.AppRepositoryProvider.getSharedRepository() as T? 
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
