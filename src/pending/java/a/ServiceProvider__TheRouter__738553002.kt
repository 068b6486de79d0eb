/*
 * Serves three service classes. The two artifact2 runtime types go to getRuntimeCache() and
 * getArtifactStore() in app.chat.artifact, and KeyResolver goes to KeyResolverImpl.create(). Each
 * answer needs exact Class equality and an empty params array; any other request falls through to
 * null. No flow tasks are registered.
 */
package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
internal class ServiceProvider__TheRouter__738553002: Interceptor {
    // Returns the registered implementation for a service class requested without parameters, else null.
    override fun <T> interception(clazz: Class<T>, vararg params: Any?): T? {
        if (app.artifact2.ArtifactRuntimeReader::class.java == clazz) {
            if (params.isEmpty()) {
                return app.chat.artifact.getRuntimeCache() as T? 
            }
            
        }
        // Matching is by equality, so a request for ArtifactRuntimeReader never reaches this
        // branch even if one type extends the other.
        if (app.artifact2.ArtifactRuntimeRepository::class.java == clazz) {
            if (params.isEmpty()) {
                return app.chat.artifact.getArtifactStore() as T? 
            }
            
        }
        if (app.lookup.KeyResolver::class.java == clazz) {
            if (params.isEmpty()) {
                return resolver.KeyResolverImpl.create() as T? 
            }
            
        }
        // Example: interception(KeyResolver::class.java, "x") matches the class but passes one
        // param, so it skips that return and gets null here.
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
