/*
 * Supplies TemplateLauncher instances to TheRouter's service lookup: interception answers only an
 * exact request for TemplateLauncher with no arguments, and it takes the object from
 * ComponentFactories. initFlowTask forwards to addFlowTask, which adds nothing to the digraph.
 */
package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker
import app.home.input2.TemplateLauncher
import app.core2.ComponentFactories

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1076738036 : Interceptor {

    override fun initFlowTask(context: Context, digraph: Digraph) {
        addFlowTask(context, digraph)
    }

    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
        // Any other class, a null clazz or a non-empty params array makes this return null.
        if (TemplateLauncher::class.java.equals(clazz) && params.isEmpty()) {
            return ComponentFactories.provideTemplateLauncherFactory() as T
        }
        return null
    }

    companion object {

        const val THEROUTER_APT_VERSION: String = "1.3.2"

        const val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

        const val FLOW_TASK_JSON = "{}"

        @JvmStatic
        fun addFlowTask(context: Context, digraph: Digraph) {
            // This module declares no flow tasks.
        }
    }
}
