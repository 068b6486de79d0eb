package app.analytics.sls

import android.app.Application
import analytics3.Flavor
import app.tracking.OrderTracker
import com.therouter.TheRouter

object AnalyticsInitializer {

    fun initialize(app: Application) {
        // The config is built and the sinks started before the SDK bridge runs. Only a
        // TorleLiaBridge implementation gets initialize called.
        val config = DeviceInfo.createConfig(app, Flavor.CN)
        AnalyticsSinks.registerSinks(config, AnalyticsSinks.buildSinks(app))

        // Initialize the SDK bridge
        TheRouter.get(OrderTracker::class.java)?.let { sdk ->
            (sdk as? TorleLiaBridge)?.initialize(app)
        }
    }
}
