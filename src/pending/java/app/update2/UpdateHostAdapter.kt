package app.update2

import android.app.Activity
import android.app.Application
import app.callback.Callback
import app.updateapi.UpdateLifecycle
import com.altavik.feature.setting.update.AppUpdateManager

/**
 * Pure delegation. Each UpdateLifecycle call goes to the matching AppUpdateManager method with no
 * added logic.
 */
class UpdateHostAdapter(private val appUpdateManager: AppUpdateManager) : UpdateLifecycle {
    override fun onHostAttached(host: Activity) {
        appUpdateManager.attach(host)
    }

    override fun onHostDetached(host: Activity) {
        appUpdateManager.detach(host)
    }

    override fun addCallback(callback: Callback) {
        appUpdateManager.addCallback(callback)
    }

    override fun initialize(app: Application) {
        appUpdateManager.initialize(app)
    }
}
