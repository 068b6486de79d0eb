/*
 * Serves eleven service classes from one interception method, testing each by exact Class equality
 * and answering only when no params are passed. The checks run top to bottom and the first match
 * returns. Because a class can equal at most one target, the order does not change the outcome. A
 * target requested with params fails every check and ends at null. No flow tasks are added.
 */
package a

import android.content.Context
import com.therouter.flow.Digraph
import com.therouter.inject.Interceptor
import marker.GeneratedServiceMarker

@GeneratedServiceMarker
internal class ServiceProvider__TheRouter__852285174: Interceptor {
    // Returns the registered implementation for a service class requested without parameters, else null.
    override fun <T> interception(clazz: Class<T>, vararg params: Any?): T? {
        if (media.control.PlaybackController::class.java == clazz) {
            if (params.isEmpty()) {
                // The cast to T is unchecked because of erasure, so the returned object is not
                // checked against clazz at this point.
                return app.abtest.EnvironmentUtils.getTracker() as T? 
            }
            
        }
        if (app.account.PermissionRequester::class.java == clazz) {
            if (params.isEmpty()) {
                return app.feature.thirdbind.ProjectServiceLocator.getPermissionRequester() as T? 
            }
            
        }
        if (app.result.SdkInitializerA::class.java == clazz) {
            if (params.isEmpty()) {
                return app.services.AccountServiceKt.getAccountManager() as T? 
            }
            
        }
        // Example: interception(RemoteApi::class.java) fails the three checks above, matches here
        // and returns SettingsProvider.getSettings(). The same call with one extra argument skips
        // this return and reaches null at the end.
        if (app.remote.RemoteApi::class.java == clazz) {
            if (params.isEmpty()) {
                return app.settings.access.SettingsProvider.getSettings() as T? 
            }
            
        }
        if (app.result.ActivityResultListener::class.java == clazz) {
            if (params.isEmpty()) {
                return app.factory.DefaultFactory.create() as T? 
            }
            
        }
        if (app.result.SdkInitializerB::class.java == clazz) {
            if (params.isEmpty()) {
                return app.devicelimit.ChatServiceProvider.getChatService() as T? 
            }
            
        }
        if (app.pay.facade.IPaySkFacade::class.java == clazz) {
            if (params.isEmpty()) {
                return app.pay.spi.AppRepositoryProvider.provideRepository() as T? 
            }
            
        }
        if (app.di6.DriveAuthService::class.java == clazz) {
            if (params.isEmpty()) {
                return app.di6.AppComponentHolder.getChatRepository() as T? 
            }
            
        }
        if (app.repository.CreditsRepository::class.java == clazz) {
            if (params.isEmpty()) {
                return app.credits.CreditsLocator.getCreditsRepository() as T? 
            }
            
        }
        if (app.result.SdkApi::class.java == clazz) {
            if (params.isEmpty()) {
                return app.auth2.AuthSdk.create() as T? 
            }
            
        }
        if (route.login.LoginGate::class.java == clazz) {
            if (params.isEmpty()) {
                return app.auth2.LoginGateImpl.create() as T? 
            }
            
        }
        // Reached for any class outside the eleven targets, and for any target requested with
        // params.
        return null
    }
    /**
     * addFlowTask has an empty body, so the context and digraph passed here are not used.
     */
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
