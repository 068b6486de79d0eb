/*
 * Answers TheRouter service requests for two types with new objects: FragmentActionHandler yields
 * a FeaturePopupGuide and FeatureToggleService yields a ServiceRouter. interception matches the
 * exact class and requires an empty params array, and it returns null for all other requests. No
 * flow tasks are added.
 */
package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker
import app.action.FragmentActionHandler
import feature.popup2.FeaturePopupGuide
import featuretoggle.FeatureToggleService
import feature.popup2.ServiceRouter

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1492004254 : Interceptor {

    override fun initFlowTask(context: Context, digraph: Digraph) {
        addFlowTask(context, digraph)
    }

    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
        // Each call builds a new instance, so two lookups of the same type return distinct
        // objects.
        if (FragmentActionHandler::class.java.equals(clazz) && params.isEmpty()) {
            return FeaturePopupGuide() as T
        }
        if (FeatureToggleService::class.java.equals(clazz) && params.isEmpty()) {
            return ServiceRouter() as T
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
