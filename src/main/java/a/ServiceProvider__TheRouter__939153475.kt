/*
 * Resolves a no-argument request for KnowledgeMaterialGateway to
 * KnowledgeLimitLocator.getKnowledgeLimitStore() and returns null for any other class or any call
 * that carries params. initFlowTask ends in an empty addFlowTask, so it adds no flow tasks.
 */
package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
internal class ServiceProvider__TheRouter__939153475: Interceptor {
    // Returns the registered implementation for a service class requested without parameters, else null.
    override fun <T> interception(clazz: Class<T>, vararg params: Any?): T? {
        // Only the exact class matches, so an implementation or subinterface of
        // KnowledgeMaterialGateway gets null.
        if (app.knowledge4.KnowledgeMaterialGateway::class.java == clazz) {
            if (params.isEmpty()) {
                return app.knowledge2.KnowledgeLimitLocator.getKnowledgeLimitStore() as T? 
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
