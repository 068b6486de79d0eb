/*
 * Maps two service types to providers for TheRouter lookups: interception checks the requested
 * class against FeedState, then StringCallback, and returns the object from StoreLookup or
 * RepositoryLookup respectively. Only calls with no params match, and everything else returns
 * null. The flow-task hook registers nothing.
 */
package a

import android.content.Context
import app.membership.FeedState
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker
import app.callback.StringCallback
import benefit.RepositoryLookup
import benefit.StoreLookup

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1155365609 : Interceptor {

    override fun initFlowTask(context: Context, digraph: Digraph) {
        addFlowTask(context, digraph)
    }

    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
        if (FeedState::class.java.equals(clazz) && params.isEmpty()) {
            // The match uses class equality, so a request for a subtype or supertype of FeedState
            // falls through to null.
            return StoreLookup.provideStore() as T
        }
        if (StringCallback::class.java.equals(clazz) && params.isEmpty()) {
            return RepositoryLookup.provideRepository() as T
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
