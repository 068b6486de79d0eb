/*
 * Renders the minor-mode entry in a settings slot and opens the minor-mode route when tapped,
 * going through a login gate if one is registered. After binding, it fetches the server status
 * asynchronously and shows an on or off label, or clears the label on any non-success result.
 */
package io

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.altavik.feature.setting.SettingItemView
import com.therouter.TheRouter
import kotlinx.coroutines.launch
import route.login.LoginGate
import app.remote.ApiResult
import app.remote.MinorModeStatus
import app.remote.RemoteApi
import app.settings2.LayoutIds
import app.settings2.SheetResources
import app.settings2.StringIds
import app.settings2.ViewIds

object MinorModeSettingItem {
    fun openMinorModeSettings(host: FragmentActivity) {
        val navigateToMinorMode = {
            TheRouter.build("/setting/minor_mode").navigation(host)
        }
        // Without a registered LoginGate the route opens directly, with no login check.
        val loginGate = TheRouter.get(LoginGate::class.java)
        if (loginGate != null) {
            loginGate.requireLoginForRoute(
                context = host,
                navigatePath = "/setting/minor_mode",
                onLoggedIn = navigateToMinorMode,
            )
        } else {
            navigateToMinorMode()
        }
    }

    fun bind(host: FragmentActivity, slot: ViewGroup) {
        // Clearing first keeps repeated bind calls from stacking inflated items in the slot.
        slot.removeAllViews()
        LayoutInflater.from(host).inflate(LayoutIds.minorModeItem, slot, true)
        slot.visibility = View.VISIBLE
        val view = slot.findViewById<SettingItemView>(ViewIds.minorModeItem)!!
        view.bindIconItem(
            SheetResources.minorModeIcon,
            StringIds.minorModeTitle,
            false,
            onClick = { openMinorModeSettings(host) },
        )
        // With no RemoteApi registered, the item keeps no status label.
        val api = TheRouter.get(RemoteApi::class.java) ?: return
        host.lifecycleScope.launch {
            // Success data is taken as MinorModeStatus, and its isEnabled flag picks the on or off
            // string.
            when (val res = api.fetchCount()) {
                is ApiResult.Success<*> -> {
                    view.setStatus(
                        host.getString(if ((res.data as MinorModeStatus).isEnabled) StringIds.minorModeOn else StringIds.minorModeOff),
                    )
                }

                else -> {
                    view.setStatus(null)
                }
            }
        }
    }
}
