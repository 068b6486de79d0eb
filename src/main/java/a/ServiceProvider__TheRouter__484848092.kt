package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
internal class ServiceProvider__TheRouter__484848092: Interceptor {
    // Returns the registered implementation for a service class requested without parameters, else null.
    override fun <T> interception(clazz: Class<T>, vararg params: Any?): T? {
        // Exact class match only. Requests carrying arguments also end at null.
        if (app.chat.ArtifactSelectionCallback::class.java == clazz) {
            if (params.isEmpty()) {
                // A new PopupQueue is constructed on every matching call, so no two calls get
                // the same instance from here.
                return app.popup.PopupQueue() as T? 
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
