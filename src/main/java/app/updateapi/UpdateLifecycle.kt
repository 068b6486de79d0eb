package app.updateapi

import android.app.Activity
import android.app.Application
import app.callback.Callback

/** The app-update host that screens and the application talk to; UpdateHostAdapter implements it. */
interface UpdateLifecycle {
    fun onHostAttached(host: Activity)

    fun onHostDetached(host: Activity)

    fun addCallback(callback: Callback)

    fun initialize(app: Application)
}
