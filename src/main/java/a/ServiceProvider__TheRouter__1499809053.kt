/*
 * Maps four service types to providers for TheRouter: FragmentLauncher gets a new
 * MinorModeHomeGuideHandler, while static accessors on SettingsAccess, StoreAccess and
 * AppServicesKt serve the other three. interception returns on the first exact class match with
 * empty params, and otherwise null. addFlowTask leaves the digraph untouched.
 */
package a

import android.content.Context
import apprating.AppRatingRepository as SettingsProvider
import com.altavik.feature.setting.minor.MinorModeHomeGuideHandler
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker
import app.rating.SettingsAccess
import app.rating.StoreAccess
import app.update2.AppServicesKt
import app.remote.FragmentLauncher
import apprating.ChatOpenRouter
import app.updateapi.UpdateLifecycle as SharedRepositoryProvider

@GeneratedServiceMarker
class ServiceProvider__TheRouter__1499809053 : Interceptor {

    override fun initFlowTask(context: Context, digraph: Digraph) {
        addFlowTask(context, digraph)
    }

    override fun <T> interception(clazz: Class<T>?, vararg params: Any?): T? {
        if (FragmentLauncher::class.java.equals(clazz) && params.isEmpty()) {
            return MinorModeHomeGuideHandler() as T
        }
        // SettingsProvider is an import alias, so this compares against the aliased
        // AppRatingRepository class, not a type named SettingsProvider.
        if (SettingsProvider::class.java.equals(clazz) && params.isEmpty()) {
            return SettingsAccess.getSettingsStore() as T
        }
        if (ChatOpenRouter::class.java.equals(clazz) && params.isEmpty()) {
            return StoreAccess.getStore() as T
        }
        // Likewise, SharedRepositoryProvider here is the alias of UpdateLifecycle imported above.
        if (SharedRepositoryProvider::class.java.equals(clazz) && params.isEmpty()) {
            return AppServicesKt.getSharedRepository() as T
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
