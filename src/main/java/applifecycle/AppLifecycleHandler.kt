package applifecycle

import android.app.Application
import app.analytics.sls.AnalyticsInitializer
import app.lifecycle.AppLifecycleListener
import sytarex.SytaRex

/**
 * This flavor's SDK initializer (FlavorSdkBootstrap): starts the analytics sinks and their SDK
 * bridge, and warms up one-key login.
 */
class AppLifecycleHandler : AppLifecycleListener {
    override fun onAppAttach(application: Application) {}

    override fun onAppConfigure(application: Application) {}

    override fun onAppInit(application: Application) {
        AnalyticsInitializer.initialize(application)
    }

    override fun onAppReady(application: Application) {
        SytaRex.warmUp(application)
    }

    override fun onAppStop(application: Application) {}
}
