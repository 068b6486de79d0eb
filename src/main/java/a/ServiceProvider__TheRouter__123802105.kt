/*
 * Binds eight service types to concrete objects for TheRouter: interception compares the requested
 * class with each type in turn and, on the first match, returns a new instance of the paired
 * class. Each branch also requires an empty params array, and no match returns null. initFlowTask
 * passes through to addFlowTask, which leaves the digraph untouched.
 */
package a

import android.content.Context
import app.tracking.TrackingCallback
import app.tracking.EventSink
import app.tracking.OrderTracker
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import app.analytics.sls.EmptyCallbackHandler
import app.analytics.sls.TorleLiaBridge
import app.analytics.sls.NoOpEventSink
import marker.GeneratedServiceMarker
import privacy.PrivacyAgreement
import provider.ItemProvider
import items.ItemProviderImpl
import app.lifecycle.AppLifecycleListener
import applifecycle.AppLifecycleHandler
import app.flags.Toggle
import app.config.EnabledFlag
import app.provider2.CountProvider
import counts.CountProviderImpl
import app.launcher.ActivityLauncher

@GeneratedServiceMarker
class ServiceProvider__TheRouter__123802105 : Interceptor {

    override fun initFlowTask(context: Context, digraph: Digraph) {
        addFlowTask(context, digraph)
    }

    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
        // Each test compares against a different class, so at most one branch can match and their
        // order does not affect the result.
        if (TrackingCallback::class.java.equals(clazz) && params.isEmpty()) {
            // A new object is built on every call, so callers do not share one instance between
            // lookups.
            return EmptyCallbackHandler() as T
        }
        if (EventSink::class.java.equals(clazz) && params.isEmpty()) {
            return NoOpEventSink() as T
        }
        if (OrderTracker::class.java.equals(clazz) && params.isEmpty()) {
            return TorleLiaBridge() as T
        }
        if (ItemProvider::class.java.equals(clazz) && params.isEmpty()) {
            return ItemProviderImpl() as T
        }
        if (AppLifecycleListener::class.java.equals(clazz) && params.isEmpty()) {
            return AppLifecycleHandler() as T
        }
        if (Toggle::class.java.equals(clazz) && params.isEmpty()) {
            return EnabledFlag() as T
        }
        if (CountProvider::class.java.equals(clazz) && params.isEmpty()) {
            return CountProviderImpl() as T
        }
        // Each return casts to the erased T, so no type check happens inside this method; here
        // ActivityLauncher is paired with PrivacyAgreement.
        if (ActivityLauncher::class.java.equals(clazz) && params.isEmpty()) {
            return PrivacyAgreement() as T
        }
        return null
    }

    companion object {

        const val THEROUTER_APT_VERSION: String = "1.3.2"

        const val TAG: String = "Created by routerdev, and KSP Version is 1.3.2."

        /**
         * An empty JSON object, matching addFlowTask declaring no tasks.
         */
        const val FLOW_TASK_JSON = "{}"

        @JvmStatic
        fun addFlowTask(context: Context, digraph: Digraph) {
            // This module declares no flow tasks.
        }
    }
}
