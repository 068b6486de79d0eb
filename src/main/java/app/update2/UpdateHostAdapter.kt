/*
 * Exposes AppUpdateManager through the UpdateLifecycle interface. Host attach and detach map to
 * register and unregister, and callbacks and initialization are passed straight through.
 */
package app.update2

import android.app.Activity
import android.app.Application
import androidx.fragment.app.FragmentActivity
import app.callback.Callback
import app.updateapi.UpdateLifecycle
import com.altavik.feature.setting.update.AppUpdateManager

class UpdateHostAdapter(private val appUpdateManager: AppUpdateManager) : UpdateLifecycle {
    /**
     * The safe cast ignores hosts that are not FragmentActivity instances, here and in
     * onHostDetached.
     */
    override fun onHostAttached(host: Activity) {
        (host as? FragmentActivity)?.let(appUpdateManager::register)
    }

    override fun onHostDetached(host: Activity) {
        (host as? FragmentActivity)?.let(appUpdateManager::unregister)
    }

    override fun addCallback(callback: Callback) {
        appUpdateManager.addCallback(callback)
    }

    override fun initialize(app: Application) {
        appUpdateManager.initialize(app)
    }
}
