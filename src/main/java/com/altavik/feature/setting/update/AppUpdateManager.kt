package com.altavik.feature.setting.update

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.common.ids.ResourceIds
import app.ui.view.showToast
import app.update.UpdateApi
import app.update2.UpdateActivityTracker
import app.update2.UpdateChecker
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Asks the server for a newer version of the app and offers it. The settings screen starts a check
 * by hand; the activity tracker keeps the foreground screen that a dialog is shown on.
 */
class AppUpdateManager(
    private val context: Context,
    updateApi: UpdateApi,
) {
    private val checker = UpdateChecker(context, updateApi)
    private var foreground: WeakReference<FragmentActivity>? = null
    private var checkJob: Job? = null
    private var upgradeDialog: UpdateUpgradeDialog? = null
    private val callbacks = mutableListOf<app.callback.Callback>()

    fun addCallback(callback: app.callback.Callback) {
        callbacks += callback
    }

    fun initialize(app: Application) {
        app.registerActivityLifecycleCallbacks(UpdateActivityTracker(this))
    }

    fun register(activity: FragmentActivity) {
        foreground = WeakReference(activity)
    }

    fun unregister(activity: FragmentActivity) {
        if (foreground?.get() === activity) foreground = null
    }

    /** The settings screen's check: a newer version is offered, otherwise a toast says why not. */
    fun checkForUpdates(activity: FragmentActivity) {
        checkJob?.cancel()
        checkJob = activity.lifecycleScope.launch {
            val result = checker.checkForUpdate(isUpdateBySettingActivity = true)
            callbacks.forEach { it.onResult(result) }
            when (result) {
                is UpdateResult.Success -> offer(activity, result.info)
                UpdateResult.NetworkOffline -> activity.showToast(ResourceIds.networkOffline)
                else -> activity.showToast(ResourceIds.request_failed)
            }
        }
    }

    private fun offer(activity: FragmentActivity, info: com.cybetor.core.models.update.UpdateInfo) {
        if (info.isError()) {
            activity.showToast(ResourceIds.request_failed)
            return
        }
        if (info.isNoNeedUpdate()) {
            activity.showToast(ResourceIds.latestVersion)
            return
        }
        val current = checker.getPackageInfo().versionName ?: ""
        val dialog = UpdateUpgradeDialog.create(
            host = activity,
            newVersion = info.version,
            currentVersion = current,
            forceUpdate = info.isForceUpdate(),
            onConfirm = { openDownload(activity, info) },
            onCancel = { upgradeDialog = null },
        )
        if (dialog.show()) upgradeDialog = dialog
    }

    /** The new version comes from the store page or the download link that the server gave. */
    private fun openDownload(activity: FragmentActivity, info: com.cybetor.core.models.update.UpdateInfo) {
        val url = if (info.jumpToMarket && info.marketUrl.isNotBlank()) info.marketUrl else info.jumpUrl
        if (url.isBlank()) return
        runCatching {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    fun release() {
        checkJob?.cancel()
        checkJob = null
        upgradeDialog?.takeIf { it.isAdded }?.dismissAllowingStateLoss()
        upgradeDialog = null
    }
}
