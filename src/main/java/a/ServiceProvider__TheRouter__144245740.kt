/*
 * Resolves two service types for TheRouter by delegating to static accessors: ArtifactNavigator
 * requests receive UserSessionProvider.getCurrentSession() and ArtifactActions requests receive
 * AppSettings.settings(). Each match requires empty params, and otherwise null is returned. The
 * flow-task hook registers nothing.
 */
package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import app.artifact2.ArtifactNavigator
import app.artifact2.ArtifactActions
import marker.GeneratedServiceMarker
import app.artifact6.UserSessionProvider
import app.publish.website.AppSettings

@GeneratedServiceMarker
class ServiceProvider__TheRouter__144245740 : Interceptor {

    override fun initFlowTask(context: Context, digraph: Digraph) {
        addFlowTask(context, digraph)
    }

    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
        if (ArtifactNavigator::class.java.equals(clazz) && params.isEmpty()) {
            // Whatever the accessor returns, including null, is cast to T and handed back
            // unchanged; whether it is a shared object depends on that accessor.
            return UserSessionProvider.getCurrentSession() as T
        }
        if (ArtifactActions::class.java.equals(clazz) && params.isEmpty()) {
            return AppSettings.settings() as T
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
