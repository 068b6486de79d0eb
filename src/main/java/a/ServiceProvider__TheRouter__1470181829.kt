/*
 * Binds three service types for TheRouter lookups: Navigator2 gets a new SubscriptionNavigator,
 * Settleable gets the result of AppComponentHolder.getAppComponent(), and ContentSources gets
 * ConfigProvider.getContentSources(). interception tests the classes in that order and requires
 * empty params. Anything unmatched returns null, and addFlowTask adds no tasks.
 */
package a

import android.content.Context
import app.membership.Navigator2
import com.altavik.feature.payment.subscription.SubscriptionNavigator
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker
import app.membership.Settleable
import app.di7.AppComponentHolder
import app.config3.ConfigProvider
import app.membership.ContentSources

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1470181829 : Interceptor {

    override fun initFlowTask(context: Context, digraph: Digraph) {
        addFlowTask(context, digraph)
    }

    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
        if (Navigator2::class.java.equals(clazz) && params.isEmpty()) {
            // Only this branch constructs a new object per call; the other two return whatever
            // their static accessors give back.
            return SubscriptionNavigator() as T
        }
        if (Settleable::class.java.equals(clazz) && params.isEmpty()) {
            return AppComponentHolder.getAppComponent() as T
        }
        if (ContentSources::class.java.equals(clazz) && params.isEmpty()) {
            return ConfigProvider.getContentSources() as T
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
