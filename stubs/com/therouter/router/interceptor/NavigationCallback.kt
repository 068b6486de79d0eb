// Stand-in for TheRouter's com.therouter.router.interceptor.NavigationCallback: hears how a
// navigation went.
package com.therouter.router.interceptor

import android.app.Activity
import com.therouter.router.Navigator

interface NavigationCallback {
    /** The path has a registered page. */
    fun onFound(navigator: Navigator) {}

    /** The path has no registered page; nothing was started. */
    fun onLost(navigator: Navigator, requestCode: Int) {}

    /** The page was started. */
    fun onArrival(navigator: Navigator) {}

    fun onActivityCreated(navigator: Navigator, activity: Activity) {}
}
