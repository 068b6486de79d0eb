package com.altavik.feature.setting.minor

import androidx.fragment.app.FragmentActivity
import com.therouter.TheRouter
import app.kvstore.MmkvStore
import app.remote.ApiResult
import app.remote.FragmentLauncher
import app.remote.MinorModeStatus
import app.remote.RemoteApi
import app.result.SdkApi

/**
 * Shows the home guide at most once per stored flag. Returns false whenever it is skipped.
 */
internal class MinorModeHomeGuideHandler : FragmentLauncher {

    override suspend fun launch(activity: FragmentActivity): Any? {
        // Cheap local checks run before the network request.
        if (TheRouter.get(SdkApi::class.java)?.isReady != true) return false
        if (MmkvStore.instance.getBoolean("minor_mode.home_guide_shown", false)) {
            return false
        }
        if (activity.isFinishing || activity.isDestroyed) return false
        val fm = activity.supportFragmentManager
        if (fm.isStateSaved || fm.isDestroyed) return false
        // A missing API or any non-success result skips the guide.
        val status = (
            TheRouter.get(RemoteApi::class.java)?.fetchCount() as? ApiResult.Success<*>
                ?: return false
            ).data as MinorModeStatus

        // State may have changed while the request was suspended, so check again.
        if (TheRouter.get(SdkApi::class.java)?.isReady != true) return false
        if (MmkvStore.instance.getBoolean("minor_mode.home_guide_shown", false)) {
            return false
        }
        if (status.isGuardianBound) return false
        // The activity or fragment manager may have been saved or finished during the suspended
        // request.
        if (activity.isFinishing || activity.isDestroyed || fm.isStateSaved || fm.isDestroyed) return false
        return MinorModeHomeGuideDialogFragment.showIfNeeded(
            activity = activity,
            onAction = { MmkvStore.instance.putBoolean("minor_mode.home_guide_shown", true) },
        )
    }
}
